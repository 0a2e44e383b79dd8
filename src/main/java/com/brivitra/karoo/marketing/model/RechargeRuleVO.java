/*
 * View object that returns a recharge rule with its linked coupons and guide text.
 */
package com.brivitra.karoo.marketing.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class RechargeRuleVO {
    /**
     * 充值id
     */
    private Long id;

    /**
     * 规则名称
     */
    private String ruleName;

    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;

    /**
     * 是否启用
     */
    private Byte status;

    /**
     * 是否选中
     */
    private Byte hasCoupon;

    /**
     * 卡券集合
     */
    private List<RuleHasCouponVO> ruleHasCoupons;

    /**
     * 引导文
     */
    private String guideText;
}
