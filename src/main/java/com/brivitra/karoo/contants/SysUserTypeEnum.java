/*
 * HEADQUARTERUSER is 0 and AGENT is 1, matching their ordinals, each paired with a Chinese display
 * name.
 */
package com.brivitra.karoo.contants;

/**
 *  sys_user 表的 user_type 字段值
 */
public enum SysUserTypeEnum {
	
	HEADQUARTERUSER( "总厂用户", 0), //总厂用户
	AGENT("代理用户", 1);

    public final String name;
    public final Integer value;

    SysUserTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
