/*
 * Mutable Lombok @Data bean carrying the inputs of a delivery price valuation: capacity and store
 * identifiers, sender and receiver contacts and locations, goods weight, category and price, rider
 * type, expected pickup time and tip; every field is a boxed or reference type, so an unset value
 * stays null.
 */
package com.brivitra.karoo.capacity.command.inter;

import com.brivitra.karoo.contants.CapacityRiderTypeEnum;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class InterValuationCommand {

    private Long capacityId;
    private Long storeId;
    private String storeNo;
    private String storeName;
    private String shopId;
    private String ownParam;
    private String deliveryDemandPlatform;

    /**
     * Coordinates are plain strings, so nothing here parses or range-checks them.
     */
    private String sendName;
    private String sendAddress;
    private String sendPhone;
    private String sendLng;
    private String sendLat;
    private String sendCityName;
    private String sendCityCode;
    private String sendAreaName;

    private String receiverName;
    private String receiverAddress;
    private String receiverPhone;
    private String receiverLng;
    private String receiverLat;
    private String receiverCityName;
    private String receiverCityCode;

    private Integer goodsWeight;
    private String categoryCode;
    private BigDecimal originalPrice;

    private CapacityRiderTypeEnum riderTypeEnum;
    private Long expectedPickupTime;
    private BigDecimal tipAmount;

}
