/*
 * Order status refresh payload carrying device, order, shop and push time, each bound by fastjson
 * to a snake_case key; Lombok generates accessors, equals, hashCode and toString.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * All fields are boxed types, so any value left unset stays null rather than zero.
 */
@Data
public class RefreshOrderStatusRequest extends Request {

    /**
     *     设备id， 在平台里面设定好的设备id
     */
    @JSONField(name = "dev_id")
    private Integer devId;

    /**
     *     订单唯一码, 标识推送的订单
     */
    @JSONField(name = "order_id")
    private String orderId;

    /**
     *     订单类型
     */
    @JSONField(name = "order_type")
    private Integer orderType;

    /**
     *     商家id
     */
    @JSONField(name = "shop_id")
    private String shopId;

    /**
     *     商家类型
     */
    @JSONField(name = "shop_type")
    private Integer shopType;

    /**
     *     推送 时间, 时间戳标识当前时间
     */
    @JSONField(name = "push_time")
    private Long pushTime;

}
