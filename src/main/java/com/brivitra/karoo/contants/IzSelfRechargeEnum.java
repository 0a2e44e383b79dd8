/*
 * Maps whether self-service recharge is allowed to a label and a Byte: 0 no, 1 yes.
 */
package com.brivitra.karoo.contants;

/**
 * 是否允许自主充值
 */
public enum IzSelfRechargeEnum {
    NO("否",(byte)0),
    YES("是",(byte)1);

    IzSelfRechargeEnum(String name,Byte value) {
        this.name=name;
        this.value=value;
    }

    public final String name;
    public final Byte value;

}
