/*
 * Bundles what a usable-capacity and valuation request needs: customer and store, sender and
 * receiver addresses with their city codes, category, demand platform, receiver contact details,
 * goods weight, and original price and tip as BigDecimal.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.order.model.AddressQuery;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class GetUsableAndValuationCommand {
    private Long customerId;
    private Long storeId;
    private AddressQuery sendAddressQuery;
    private AddressQuery shippingAddressQuery;
    private String sendCityCode;
    private String receiverCityCode;
    private Long categoryId;
    private Long deliveryDemandPlatformId;
    private String receiverName;
    private String receiverAddress;
    private String receiverPhone;
    private Integer goodsWeight;
    private BigDecimal originalPrice;
    private BigDecimal tipAmount;
}
