/*
 * Minimal agent match with id, name and mobile.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 代理商模糊查询结果
 */
@Data
public class AgentsByValueVo {
    private Long id;
    private String name;
    private String mobile;
}
