/*
 * Minimal staff row with id, name and mobile.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 员工（排除一人）
 */
@Data
public class AgentStaffExceptOneVo {
    private Long id;
    private String name;
    private String mobile;
}
