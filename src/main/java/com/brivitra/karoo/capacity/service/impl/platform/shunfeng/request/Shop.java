/*
 * Sender shop details mirroring Receive with shop_ prefixed keys; Lombok builds it through its
 * builder, since the all-args constructor is package-private.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class Shop extends Request {

    @JSONField(name = "shop_name")
    private String shopName;

    @JSONField(name = "shop_phone")
    private String shopPhone;

    @JSONField(name = "shop_address")
    private String shopAddress;

    /**
     * Coordinates stay strings, passed through without parsing.
     */
    @JSONField(name = "shop_lng")
    private String shopLng;

    @JSONField(name = "shop_lat")
    private String shopLat;

}
