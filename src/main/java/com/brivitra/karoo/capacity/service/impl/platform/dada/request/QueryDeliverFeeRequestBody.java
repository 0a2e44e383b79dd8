/*
 * Fee query body: shop and origin ids, city code, cargo price, type and weight, prepay flag,
 * receiver details with coordinates, a callback URL, tips and an origin mark number. Fields with
 * @JSONField go out in snake_case, while callback and tips keep their Java names.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class QueryDeliverFeeRequestBody {

    @JSONField(name = "shop_no")
    private String shopNo;
    @JSONField(name = "origin_id")
    private String originId;
    @JSONField(name = "city_code")
    private String cityCode;
    @JSONField(name = "cargo_price")
    private Double cargoPrice;
    @JSONField(name = "is_prepay")
    private Integer isPrepay;
    @JSONField(name = "receiver_name")
    private String receiverName;
    @JSONField(name = "receiver_address")
    private String receiverAddress;
    private String callback;
    @JSONField(name = "receiver_lat")
    private Double receiverLat;
    @JSONField(name = "receiver_lng")
    private Double receiverLng;
    @JSONField(name = "receiver_phone")
    private String receiverPhone;
    private Double tips;
    @JSONField(name = "cargo_type")
    private Integer cargoType;
    /**
     * cargoWeight is a String while cargoPrice and tips are Double, so a numeric weight has to be
     * formatted as text first.
     */
    @JSONField(name = "cargo_weight")
    private String cargoWeight;
    @JSONField(name = "origin_mark_no")
    private String originMarkNo;
}
