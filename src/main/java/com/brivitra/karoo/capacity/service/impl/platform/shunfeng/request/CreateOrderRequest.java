/*
 * Order-creation body that fastjson serializes. Each @JSONField name is the snake_case key written
 * to the JSON, and HttpUtil.post signs exactly that text. Renaming a key therefore changes both
 * the body and its sign.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 顺丰同城创建订单请求
 */
@Data
public class CreateOrderRequest extends Request {

    @JSONField(name = "dev_id")
    private Integer devId;

    @JSONField(name = "shop_id")
    private String shopId;

    @JSONField(name = "shop_order_id")
    private String shopOrderId;

    @JSONField(name = "order_source")
    private String orderSource;

    @JSONField(name = "order_sequence")
    private String orderSequence;

    @JSONField(name = "pay_type")
    private Integer payType;

    @JSONField(name = "order_time")
    private Long orderTime;

    @JSONField(name = "is_appoint")
    private Integer isAppoint;

    @JSONField(name = "appoint_type")
    private Integer appointType;

    /**
     * The Java field's casing differs from the key. The annotation writes expect_pickup_time, not
     * the default expectPickUpTime.
     */
    @JSONField(name = "expect_pickup_time")
    private Long expectPickUpTime;

    @JSONField(name = "remark")
    private String remark;

    @JSONField(name = "gratuity_fee")
    private Integer gratuityFee;

    @JSONField(name = "is_insured")
    private Integer isInsured;

    @JSONField(name = "is_person_direct")
    private Integer isPersonDirect;

    @JSONField(name = "return_flag")
    private Integer returnFlag;

    @JSONField(name = "push_time")
    private Long pushTime;

    @JSONField(name = "version")
    private Integer version;

    /**
     * shop, receive and orderDetail nest as JSON objects. Null fields are left out, because
     * fastjson skips nulls by default.
     */
    @JSONField(name = "shop")
    private Shop shop;

    @JSONField(name = "receive")
    private Receive receive;

    @JSONField(name = "order_detail")
    private OrderDetail orderDetail;
}
