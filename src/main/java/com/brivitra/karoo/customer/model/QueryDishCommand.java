/*
 * Identifies a store by a string id or by merchant and numeric store ids.
 */
package com.brivitra.karoo.customer.model;

import lombok.Data;

@Data
public class QueryDishCommand {
    private String commonStoreId;
    private Long customerId;
    private Long storeId;
}
