/*
 * Criteria for paging an agent's account flows, starting at page 1 with 10 rows; the start and end
 * times are strings passed on as given.
 */
package com.brivitra.karoo.account.model;

import lombok.Data;

@Data
public class AgentAccountFlowListQuery {
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    private String accountPhone;
    private Integer flowType;
    private String startTime;
    private String endTime;
    private Long agentId;
}
