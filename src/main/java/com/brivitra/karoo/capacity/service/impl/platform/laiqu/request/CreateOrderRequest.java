/*
 * Adds the order fields to the inherited token: contact mobiles, address and number, coordinates,
 * pickup time, order type, description, distance and basic cost. Every field is a string.
 * Multiword fields are serialized with fastjson snake_case keys, and equality includes the token
 * because callSuper is true.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 验证并请求物流单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CreateOrderRequest extends BaseRequest {
    private String mobile;
    @JSONField(name = "sub_mobile")
    private String subMobile;
    private String address;
    @JSONField(name = "address_num")
    private String addressNum;
    private String lng;
    private String lat;
    @JSONField(name = "pick_time")
    private String pickTime;
    @JSONField(name = "order_type")
    private String orderType;
    private String desc;
    private String distance;
    /**
     * Kept as a string, so no number format is enforced here; the caller controls decimals and
     * units.
     */
    @JSONField(name = "basic_cost")
    private String basicCost;
}
