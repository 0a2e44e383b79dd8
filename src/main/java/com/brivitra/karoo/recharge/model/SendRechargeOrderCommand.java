package com.brivitra.karoo.recharge.model;

import lombok.Data;

/**
 * 发送充值订单命令
 */
@Data
public class SendRechargeOrderCommand {
    /**
     * 外部单号
     */
    private String outOrderNumber;
    /**
     * 支付入口
     */
    private Byte payEntry;
    /**
     * 支付状态
     */
    private Byte payStatus;
    /**
     * 充值结束时间
     */
    private String endTime;
}
