/*
 * Query for ICustomerOrderService.findRiderLocationInfo, carrying an order id and a status value.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

@Data
public class FindRiderLocationInfoQuery {
    private Long orderId;
    private Integer status;
}
