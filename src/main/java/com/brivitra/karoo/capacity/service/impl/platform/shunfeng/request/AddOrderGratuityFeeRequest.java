/*
 * Holds the request body for adding an extra fee to an order. Fastjson writes each field under the
 * snake_case key named in its @JSONField annotation, so the JSON keys stay fixed even where the
 * Java field names differ from them.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class AddOrderGratuityFeeRequest extends Request {

    /**
     * 开发者ID
     */
    @JSONField(name = "dev_id")
    private Integer devId;

    /**
     * 订单号
     */
    @JSONField(name = "order_id")
    private String ordetId;

    /**
     * 订单类型
     */
    @JSONField(name = "order_type")
    private Integer ordetType;

    /**
     * 商户编号
     */
    @JSONField(name = "shop_id")
    private String shopId;

    /**
     * 推送环境 1(正式商户) 2(测试商家)
     */
    @JSONField(name = "shop_type")
    private Integer shopType;

    /**
     * 附加费 单位：分
     */
    @JSONField(name = "gratuity_fee")
    private Integer gratuityFee;

    /**
     * 推送时间
     */
    @JSONField(name = "push_time")
    private Long pushTime;
}
