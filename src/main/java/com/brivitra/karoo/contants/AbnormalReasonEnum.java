/*
 * Fixed reason texts for abnormal orders. CANCELLED_AFTER_RECEIVING_THE_ORDER contains a %s
 * placeholder, so its text must be formatted before display.
 */
package com.brivitra.karoo.contants;

/**
 * 订单异常原因
 */
public enum AbnormalReasonEnum {
    ALL_PLATFORMS_FAILED_TO_ISSUE_ORDERS("所有平台发单失败"),
    NO_ONE_ANSWERS_THE_ORDER("超时无人接单"),
    CANCELLED_AFTER_RECEIVING_THE_ORDER("%s骑手接单后取消");

    public final String reason;

    AbnormalReasonEnum(String reason) {
        this.reason = reason;
    }
}
