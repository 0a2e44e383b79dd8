/*
 * Business payload for a cancel call, using fastjson snake_case keys; its cancel code has the same
 * name and type as the one CancelReasonDTO reports.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 正式取消订单
 */
@Data
public class FengNiaoKACancelOrderRequest {
    @JSONField(name = "order_id")
    private String orderId;
    @JSONField(name = "order_cancel_code")
    private Integer orderCancelCode;
    @JSONField(name = "order_cancel_other_reason")
    private String orderCancelOtherReason;
    /** 取消发起方：1 商户 */
    @JSONField(name = "order_cancel_role")
    private Integer orderCancelRole;
    /**
     * Amount in cents as a Long, so 3.50 in currency units is sent as 350.
     */
    @JSONField(name = "actual_cancel_cost_cent")
    private Long actualCancelCostCent;
}
