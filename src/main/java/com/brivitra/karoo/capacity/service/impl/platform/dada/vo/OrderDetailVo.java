/*
 * Carries one order's detail: a status code and message, the transporter's name, phone and
 * coordinates, the fee parts as strings, and a numeric distance.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;


import lombok.Data;

@Data
public class OrderDetailVo {

    private String orderId;
    private Integer statusCode;
    private String statusMsg;
    private String transporterName;
    private String transporterPhone;
    /**
     * Coordinates are strings, so a caller must parse them before doing any arithmetic on them.
     */
    private String transporterLng;
    private String transporterLat;
    private String deliveryFee;
    private String tips;
    private String couponFee;
    private String actualFee;
    private Double distance;
}
