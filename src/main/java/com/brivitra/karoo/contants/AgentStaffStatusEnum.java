/*
 * Agent staff statuses with codes 1 to 3 in declaration order. The code is held in a field named
 * type, not value.
 */
package com.brivitra.karoo.contants;

/**
 * 代理商员工状态
 */
public enum AgentStaffStatusEnum {
    AGENT_STAFF_STATUS_ENABLE("启用", 1),
    AGENT_STAFF_STATUS_DISABLED("禁用", 2),
    AGENT_STAFF_STATUS_DELETED("删除", 3);

    public final String name;
    public final Integer type;

    AgentStaffStatusEnum(String name, Integer type) {
        this.name = name;
        this.type = type;
    }
}
