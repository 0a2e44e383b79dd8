/*
 * Holds a refund request for a recharge, found by recharge number and third-party order number,
 * with account phone and type, both amounts and operator details.
 */
package com.brivitra.karoo.account.service.command;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class AccountRefundCommand {
    /*充值单号*/
    private String accountRechargeNumber;
    /*第三方订单号*/
    private String outOrderNumber;
    /*账户手机号*/
    private String accountPhone;
    /*账户类型*/
    private Byte accountType;
    /*退款金额*/
    private BigDecimal refundAmount;
    /*充值金额*/
    private BigDecimal rechargeAmount;
    /*退款操作人手机号，非账户手机号*/
    private String refundPersonMobile;
    /*退款操作人姓名*/
    private String refundPersonName;
}
