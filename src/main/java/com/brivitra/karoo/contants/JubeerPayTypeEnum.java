/*
 * Lists payment methods, each with a label and a Byte code: C2B 2, mini program 6, app 11.
 */
package com.brivitra.karoo.contants;

/**
 * Jubeer支付方式
 */
public enum JubeerPayTypeEnum {
    /**
     * Codes are sparse, so ordinal() does not match them.
     */
    C2B("C2B支付", (byte)2),
    APPLET("小程序支付", (byte)6),
    APPPAY("APP支付", (byte)11),
    ;

    public final String name;
    public final Byte value;

    JubeerPayTypeEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }

}
