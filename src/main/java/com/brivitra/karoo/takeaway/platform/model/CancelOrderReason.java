/*
 * Pairs a cancel reason code with its reason text.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

/**
 * 订单取消原因
 */
@Data
public class CancelOrderReason {

    private String code;
    private String reason;
}
