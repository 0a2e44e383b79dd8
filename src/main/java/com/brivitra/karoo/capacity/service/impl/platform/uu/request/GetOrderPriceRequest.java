/*
 * Price query parameters: addresses and notes for both ends, coordinates as text, city, timing,
 * goods and coupon choices. subscribe_type is an Integer, shop_id a Long and send_type text.
 * CreateMd5Sign skips null or empty values, so unset fields are left out of the sign.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.request;

import lombok.Data;

@Data
public class GetOrderPriceRequest {

    private String origin_id;

    private String from_address;

    private String from_usernote;

    private String to_address;

    private String to_usernote;

    private String city_name;

    private Integer subscribe_type;

    private String subscribe_time;

    private String goods_type;

    private String coupon_id;

    private String coupon_type;

    private String send_type;

    private String to_lat;

    private String to_lng;

    private String from_lat;

    private String from_lng;

    private String goods_weight_code;

    private Long shop_id;

    private String openid;
}
