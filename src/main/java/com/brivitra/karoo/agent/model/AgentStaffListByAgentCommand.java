/*
 * agentId is the only criterion, and it has no default.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 按代理商查询员工
 */
@Data
public class AgentStaffListByAgentCommand {
    private Long agentId;
}
