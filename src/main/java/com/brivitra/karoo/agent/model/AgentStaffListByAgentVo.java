/*
 * Minimal staff row with id, name and mobile for one agent's listing.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 代理商员工
 */
@Data
public class AgentStaffListByAgentVo {
    private Long id;
    private String name;
    private String mobile;
}
