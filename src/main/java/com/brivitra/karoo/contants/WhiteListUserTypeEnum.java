/*
 * Whom a whitelist entry belongs to, as an integer code: 0 for a customer, 1 for an agent.
 */
package com.brivitra.karoo.contants;

public enum WhiteListUserTypeEnum {
	CUSTOMER( "用户", 0),
	AGENT( "代理商", 1);

    public final String name;
    public final Integer value;

    WhiteListUserTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
