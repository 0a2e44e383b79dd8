/*
 * Request body for editing a recharge rule: the add fields plus id, status and a delete flag.
 */
package com.brivitra.karoo.marketing.model;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class RechargeRuleEditCommand {

    /**
     * 充值规则id
     */
    private Long id;

    /**
     * 状态
     */
    private Byte status;

    /**
     * 是否删除
     */
    private Byte izDelete;

    /**
     * 规则名称
     */
    private String ruleName;

    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;

    /**
     * 卡券规则集合
     */
    private List<Map <Long, Integer>> couponCardBatchList;

    /**
     * 引导文
     */
    private String guideText;

}
