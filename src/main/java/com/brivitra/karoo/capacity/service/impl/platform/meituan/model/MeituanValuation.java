/*
 * Carries the inputs of a valuation: sender city, sender and receiver coordinates held as strings,
 * expected pickup time, sub-brand, goods weight and tip.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MeituanValuation {

    /*寄件城市*/
    private String sendCityName;

    /*寄件经度*/
    private String sendLng;

    /*寄件纬度*/
    private String sendLat;

    /*收件经度*/
    private String receiverLng;

    /*收件纬度*/
    private String receiverLat;

    /*期望取货时间*/
    private Long expectedPickupTime;

    /*子品牌*/
    private String subBrand;

    /*物品重量*/
    private Integer goodsWeight;

    /*小费*/
    private BigDecimal tipAmount;
}
