package com.brivitra.karoo.recharge.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 会员余额退款
 */
@Data
public class AccountRefundCommand {

    /**
     * 充值编号
     */
    private String accountRechargeNumber;

    /**
     * 导入订单编号
     */
    private String outOrderNumber;

    /**
     * 手机号
     */
    private String accountPhone;

    /**
     * 导入会员类型
     */
    private Byte accountType;

    /**
     * 退款金额
     */
    private BigDecimal refundAmount;

    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;

    /**
     * 操作人手机号
     */
    private String refundPersonMobile;

    /**
     * 操作人姓名
     */
    private String refundPersonName;
}
