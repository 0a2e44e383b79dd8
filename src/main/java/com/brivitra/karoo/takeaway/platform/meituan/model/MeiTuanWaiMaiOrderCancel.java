/*
 * Cancel message: the numeric order id, plus a reason code and reason text.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团取消订单消息
 */
@Data
public class MeiTuanWaiMaiOrderCancel {

    private Long orderId;
    private String reasonCode;
    private String reason;
}
