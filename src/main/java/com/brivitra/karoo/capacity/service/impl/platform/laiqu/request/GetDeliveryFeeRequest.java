/*
 * Adds the receiving coordinates and an order type, all strings, to the inherited token; equality
 * includes the token.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 获取配送费（收货地址经纬度）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeliveryFeeRequest extends BaseRequest {
    private String lng;
    private String lat;
    @JSONField(name = "order_type")
    private String orderType;
}
