/*
 * Carries id, name, mobile and role, but no status or agent link.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 编辑员工
 */
@Data
public class AgentStaffEditCommand {
    private Long id;
    private String name;
    private String mobile;
    private String role;
}
