/*
 * Argument of queryValuationInfo; its orderNo is a numeric order id.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

@Data
public class QueryValuationInfoCommand {
    /** 订单id */
    private Long orderNo;
}
