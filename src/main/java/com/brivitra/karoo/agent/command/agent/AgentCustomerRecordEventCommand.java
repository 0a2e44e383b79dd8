/*
 * Single-field Lombok command; agentId is its only criterion and has no default.
 */
package com.brivitra.karoo.agent.command.agent;

import lombok.Data;

/**
 * 代理商邀请客户统计条件
 */
@Data
public class AgentCustomerRecordEventCommand {
    private Long agentId;
}
