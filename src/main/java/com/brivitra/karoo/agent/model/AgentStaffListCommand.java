/*
 * Filters staff by name and mobile, with paging defaulting to page 1 with 10 rows.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 员工列表查询条件
 */
@Data
public class AgentStaffListCommand {
    private String name;
    private String mobile;
    private Integer pageNo = 1;
    private Integer pageSize = 10;
}
