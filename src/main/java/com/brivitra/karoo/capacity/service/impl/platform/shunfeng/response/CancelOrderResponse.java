/*
 * Carries the cancel-order reply: both order ids and a push time bound by JSONField names, plus a
 * nested deduction detail object.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class CancelOrderResponse {
    /**
     * 顺丰订单号
     */
    @JSONField(name = "sf_order_id")
    private String sfOrderId;

    /**
     * 商家订单号
     */
    @JSONField(name = "shop_order_id")
    private String shopOrderId;

    /**
     * PUSH时间(t)
     */
    @JSONField(name = "push_time")
    private Long pushTime;

    /**
     * Has no JSONField annotation; the field name itself is written in the same snake_case form as
     * the other keys.
     */
    private DeductionDetail deduction_detail;
}
