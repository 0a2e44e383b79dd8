/*
 * Carries the new staff member's details, the affiliated agent id and the creator's name.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 新增代理商员工
 */
@Data
public class AgentStaffAddCommand {
    private String name;
    private String mobile;
    private String role;
    private Long affiliatedAgentId;
    private String createName;
}
