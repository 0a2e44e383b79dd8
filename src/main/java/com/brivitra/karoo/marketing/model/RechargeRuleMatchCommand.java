/*
 * Input for matching a recharge rule by amount, rule id and account type.
 */
package com.brivitra.karoo.marketing.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RechargeRuleMatchCommand {
    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;
    /**
     * 充值规则id
     */
    private Long ruleId;
    /**
     * 账号类型
     */
    private Integer accountType;
}
