/*
 * Search value plus paging that defaults to page 1 with 10 rows.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 按名称或手机号模糊查询代理商
 */
@Data
public class AgentsByValueCommand {
    private String value;
    private Integer pageNo = 1;
    private Integer pageSize = 10;
}
