/*
 * Three agent levels with codes 1 to 3 in declaration order. The constant names are lower-case, so
 * valueOf needs that exact spelling.
 */
package com.brivitra.karoo.contants;

/**
 * 代理商级别
 */
public enum AgentLevelEnum {
    agent_province_level("省级代理", 1),
    agent_city_level("市级代理", 2),
    agent_area_level("区级代理", 3);

    public final String name;
    public final int value;

    AgentLevelEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
