/*
 * Input for a pre-cancel call: order id and cancel reason, plus the ownParam and valuationInfo
 * texts.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.command;

import lombok.Data;

@Data
public class PreCancelOrderCommand {

    private String orderId;

    private String cancelReason;

    private String ownParam;

    private String valuationInfo;
}
