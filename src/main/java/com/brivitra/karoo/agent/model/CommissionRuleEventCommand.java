/*
 * orderId is a String here, while AgentCommissionDetail stores orderId as a Long.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 订单完成后计算佣金
 */
@Data
public class CommissionRuleEventCommand {
    private String orderId;
}
