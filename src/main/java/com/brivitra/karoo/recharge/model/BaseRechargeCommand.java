package com.brivitra.karoo.recharge.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 会员账户充值command
 */
@Data
public class BaseRechargeCommand {

    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;

    /**
     * 选择一个充值规则编号，与金额二选一
     */
    private Long ruleId;

    /**
     * 充值方式
     */
    private Byte payEntry;

    /**
     * 充值类型
     */
    private Byte payType;

    /**
     * 顾客编号
     */
    private Long customerId;

    /**
     * 请求充值订单号
     */
    protected String rechargeNumber;

    /**
     * 外部交易流水号
     */
    protected String tradeNo;

}
