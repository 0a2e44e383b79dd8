/*
 * Holds an order count, order amount and commission amount; Jackson leaves totalCount out of JSON.
 */
package com.brivitra.karoo.datareport.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class UserOrderAndCommissionCountItemVO {
    private Integer orderCount;
    private BigDecimal orderAmount;
    private BigDecimal commissionAmount;
    @JsonIgnore
    private Integer totalCount;
}
