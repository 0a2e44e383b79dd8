/*
 * The single id names the staff member whose users are listed.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 按员工查询其用户
 */
@Data
public class AgentStaffListByIdCommand {
    private Long id;
}
