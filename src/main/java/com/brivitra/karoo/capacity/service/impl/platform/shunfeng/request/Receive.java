/*
 * Recipient details for a delivery request, mapped by fastjson to snake_case keys; Lombok adds
 * accessors and a builder, and the package-private constructor makes the builder the way in from
 * other packages.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class Receive extends Request {

    @JSONField(name = "user_name")
    private String userName;

    @JSONField(name = "user_phone")
    private String userPhone;

    @JSONField(name = "user_address")
    private String userAddress;

    /**
     * Longitude and latitude are strings, so no numeric parsing or range check happens here.
     */
    @JSONField(name = "user_lng")
    private String userLng;

    @JSONField(name = "user_lat")
    private String userLat;

    @JSONField(name = "city_name")
    private String cityName;

}
