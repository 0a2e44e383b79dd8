/*
 * The single id names the staff member to leave out of the list.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 员工列表（排除一人）查询条件
 */
@Data
public class AgentStaffExceptOneCommand {
    private Long id;
}
