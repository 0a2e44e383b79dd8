/*
 * Filter for ICustomerOrderService.countByStatus, holding a customer id and a store id.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

@Data
public class CustomerOrderCountQuery {
    private Long customerId;
    private Long storeId;
}
