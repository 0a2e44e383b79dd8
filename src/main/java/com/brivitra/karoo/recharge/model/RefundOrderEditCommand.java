/*
 * Carries a refund order's completion time and status, keyed by the external refund number.
 */
package com.brivitra.karoo.recharge.model;

import lombok.Data;

@Data
public class RefundOrderEditCommand {

    /**
     * 外部退款单号
     */
    private String outRefundNumber;

    /**
     * 退款完成时间
     */
    private String endTime;

    /**
     * 退款状态0：退款中 1：退款成功 2：退款失败
     */
    private Byte refundStatus;
}
