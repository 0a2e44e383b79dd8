/*
 * Input for a valuation request, holding sender and receiver contacts and coordinates, goods, tip,
 * scheduling and coupon choice; Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package com.brivitra.karoo.openapplication.model;

import lombok.Data;

@Data
public class ValuationCommand {

    /**
     * A boxed Integer, so an unset value stays null rather than zero.
     */
    private Integer      izAppointment;
    private String       expectedPickupTime;
    private String       appointmentTime;
    private Integer goodsWeight;
    private String       receiverName;
    private String       receiverPhone;
    private String       receiverAddress;
    /**
     * Coordinates are kept as strings, and nothing here parses or range-checks them.
     */
    private String       receiverLongitude;
    private String       receiverLatitude;
    private String       sendName;
    private String       sendPhone;
    private String       sendAddress;
    private String       sendLongitude;
    private String       sendLatitude;
    private Integer      tipAmount;
    private String       storeNo;
    private String       remark;
    private String       outOrderNumber;
    private Long  goodsTypeId;
    private String       extend;
    private Integer      izUseCoupon;
    private Long couponId;

}
