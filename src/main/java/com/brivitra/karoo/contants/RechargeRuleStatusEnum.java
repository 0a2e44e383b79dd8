/*
 * Recharge rule on/off state as a byte code, where OPEN, meaning enabled, is 0 and CLOSE is 1.
 */
package com.brivitra.karoo.contants;

public enum RechargeRuleStatusEnum {
	OPEN( "启用", (byte)0),
	CLOSE( "停用", (byte)1);
	
    public final String name;
    public final Byte value;

    RechargeRuleStatusEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}
