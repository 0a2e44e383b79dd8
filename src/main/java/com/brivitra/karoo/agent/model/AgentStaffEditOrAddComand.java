/*
 * status and deleted are boxed Integer and Boolean with no defaults, so they stay null unless the
 * caller sets them.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 按同一手机号新增或编辑员工
 */
@Data
public class AgentStaffEditOrAddComand {
    private String name;
    private String mobile;
    private String role;
    private Long affiliatedAgentId;
    private Integer status;
    private Boolean deleted;
}
