/*
 * Criteria bound as command in AgentMapper.getList; ids allows filtering by a list of agent ids,
 * and paging defaults to page 1 with 10 rows.
 */
package com.brivitra.karoo.agent.model;

import java.util.List;

import lombok.Data;

/**
 * 代理商列表查询条件
 */
@Data
public class AgentListCommand {
    private String name;
    private String mobile;
    private String affiliatedName;
    private List<Long> ids;
    private Integer pageNo = 1;
    private Integer pageSize = 10;
}
