/*
 * Carries the agent id, the amount, an Integer type and a remark; none of them has a default.
 */
package com.brivitra.karoo.agent.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 代理商余额变更（充值/返利）
 */
@Data
public class AgentBalanceChangeCommand {
    private Long agentId;
    private BigDecimal rechargeNum;
    private Integer type;
    private String remark;
}
