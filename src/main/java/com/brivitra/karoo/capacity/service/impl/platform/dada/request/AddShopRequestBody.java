/*
 * Shop creation body; fastjson writes the annotated fields in snake_case, while business, lng, lat
 * and phone keep their Java names, and the coordinates are doubles.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class AddShopRequestBody {

    @JSONField(name = "origin_shop_id")
    private String originShopId;
    @JSONField(name = "station_name")
    private String stationName;
    private Integer business;
    @JSONField(name = "city_name")
    private String cityName;
    @JSONField(name = "area_name")
    private String areaName;
    @JSONField(name = "station_address")
    private String stationAddress;
    private Double lng;
    private Double lat;
    @JSONField(name = "contact_name")
    private String contactName;
    private String phone;
}
