/*
 * Carries customer, store and delivery platform ids; Lombok @Data supplies accessors.
 */
package com.brivitra.karoo.customer.query;

import lombok.Data;

@Data
public class GetAuthParamsByPlatformQuery {
    private Long customerId;
    private Long storeId;
    private Long deliveryPlatformId;
}
