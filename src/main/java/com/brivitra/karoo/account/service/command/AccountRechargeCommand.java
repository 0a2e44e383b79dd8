/*
 * Holds a recharge request: a rule id, the account's phone and type, and the amount.
 */
package com.brivitra.karoo.account.service.command;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class AccountRechargeCommand {
    private Long ruleId;
    /*账户手机号*/
    private String accountPhone;
    /*账户类型*/
    private Byte accountType;
    /*充值金额*/
    private BigDecimal rechargeAmount;
}
