/*
 * Filters by id, name and mobile, with paging defaulting to page 1 with 10 rows.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 下级代理商查询条件
 */
@Data
public class AgentJuniorListCommand {
    private Long id;
    private String name;
    private String mobile;
    private Integer pageNo = 1;
    private Integer pageSize = 10;
}
