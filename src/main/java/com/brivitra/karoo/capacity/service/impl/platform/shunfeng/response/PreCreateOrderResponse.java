/*
 * Holds the fields of a pre-create order reply as a Lombok data holder. Camel-case fields use
 * fastjson @JSONField to bind their snake_case keys, while the other fields are already named as
 * their keys.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties
@Data
public class PreCreateOrderResponse {

    @JSONField(name = "delivery_type")
    private Integer deliveryType;

    /**
     * The field keeps the spelling expecTime, but the annotation still binds it to the expect_time
     * key.
     */
    @JSONField(name = "expect_time")
    private Long expecTime;

    @JSONField(name = "promise_delivery_time")
    private Integer promiseDeliveryTime;

    @JSONField(name = "delivery_distance_meter")
    private Integer deliveryDistanceMeter;

    @JSONField(name = "charge_price_list")
    private ChargePriceList chargePriceList;

    @JSONField(name = "gratuity_fee")
    private Integer gratuityFee;

    @JSONField(name = "total_price")
    private Integer total_price;

    private EstimateCouponDetail estimate_coupon_detail;

    private Integer estimate_pay_money;

    private Integer overflow_expect_time;

    private Integer overflow_fee;

    private Long push_time;

    private Integer estimate_coupon_total_fee;

}
