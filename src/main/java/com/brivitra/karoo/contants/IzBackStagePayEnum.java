/*
 * Flags back-office scan payments with a label and a Byte: 0 no, 1 yes.
 */
package com.brivitra.karoo.contants;

/**
 * 是后台扫码支付
 */
public enum IzBackStagePayEnum {
    /**
     * The (byte) casts are required because an int literal will not box to a Byte parameter.
     */
    NO("不是后台扫码支付",(byte)0),
    YES("是后台扫码支付",(byte)1);

    IzBackStagePayEnum(String name,Byte value) {
        this.name=name;
        this.value=value;
    }

    public final String name;
    public final Byte value;

}
