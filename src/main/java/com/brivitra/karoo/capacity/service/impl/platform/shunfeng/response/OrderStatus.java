package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 订单状态
 *
 */
@Data
public class OrderStatus {

    /**
     * 顺丰平台订单号
     */
    @JSONField(name = "sf_order_id")
    private String sfOrderId;

    /**
     * 订单状态
     */
    @JSONField(name = "order_status")
    private Integer orderStatus;

    /**
     * 骑手名称
     */
    @JSONField(name = "operator_name")
    private String operatorName;

    /**
     * 骑手电话号码
     */
    @JSONField(name = "operator_phone")
    private String operatorPhone;
}
