/*
 * Recharge kinds as byte codes: JB is 0, BALANCE is 1 and MIX, a mixed recharge, is 2.
 */
package com.brivitra.karoo.contants;

public enum RechargeOrderEnum {
	JB( "具备充值", (byte)0),
	BALANCE( "余额充值", (byte)1),
	MIX( "混合充值", (byte)2);
	
    public final String name;
    public final Byte value;

    RechargeOrderEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}
