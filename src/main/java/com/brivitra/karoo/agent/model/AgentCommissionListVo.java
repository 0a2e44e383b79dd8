/*
 * List row for commissions. The Integer type sits beside a commissionType string, orderNo is a
 * Long, and createTime is a Long rather than a Date.
 */
package com.brivitra.karoo.agent.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 佣金列表
 */
@Data
public class AgentCommissionListVo {
    private Long id;
    private Long agentId;
    private String agentName;
    private String affiliatedAgentName;
    private Long orderNo;
    private Integer type;
    private String commissionType;
    private Integer status;
    private BigDecimal agentRatio;
    private BigDecimal balance;
    private Long createTime;
}
