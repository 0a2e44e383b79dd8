/*
 * Byte code telling whether an amount change adds or subtracts: ADD is 0 and CUT is 1.
 */
package com.brivitra.karoo.contants;

/**
 * 增加减少金额的方式
 */
public enum UpdateTypeEnum {
	ADD( "增加", (byte)0),
	CUT( "减少", (byte)1);
	
    public final String name;
    public final Byte value;

    UpdateTypeEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}
