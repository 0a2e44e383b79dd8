/*
 * The start and end times are Long values rather than dates, userId is a String while the agent
 * ids are Long, and paging defaults to page 1 with 10 rows.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 佣金列表查询条件
 */
@Data
public class AgentCommissionListCommand {
    private String userId;
    private Long agentId;
    private Long affiliatedId;
    private Long startTime;
    private Long endTime;
    private Integer pageNo = 1;
    private Integer pageSize = 10;
}
