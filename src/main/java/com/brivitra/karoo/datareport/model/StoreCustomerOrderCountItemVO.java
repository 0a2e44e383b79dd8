/*
 * Holds an order count and amount, plus a total count that Jackson leaves out of JSON.
 */
package com.brivitra.karoo.datareport.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class StoreCustomerOrderCountItemVO {
    private Integer orderCount;
    private BigDecimal orderAmount;
    @JsonIgnore
    private Integer totalCount;
}
