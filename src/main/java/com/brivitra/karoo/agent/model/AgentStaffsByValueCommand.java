/*
 * A single search value is matched against both name and mobile.
 */
package com.brivitra.karoo.agent.model;

import lombok.Data;

/**
 * 按名称或手机号模糊查询员工
 */
@Data
public class AgentStaffsByValueCommand {
    private String value;
}
