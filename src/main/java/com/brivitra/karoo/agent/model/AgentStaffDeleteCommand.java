/*
 * id names the staff member, and the Integer type chooses among the actions.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 启用、禁用或删除员工
 */
@Data
public class AgentStaffDeleteCommand {
    private Long id;
    private Integer type;
}
