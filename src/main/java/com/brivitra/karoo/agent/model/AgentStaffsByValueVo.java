/*
 * Minimal staff match with id, name and mobile.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 员工模糊查询结果
 */
@Data
public class AgentStaffsByValueVo {
    private Long id;
    private String name;
    private String mobile;
}
