/*
 * Payment channels with byte codes, WX as 0 and ZFB as 1, plus a reverse lookup from a code back
 * to its constant.
 */
package com.brivitra.karoo.contants;

import org.springframework.util.ObjectUtils;

public enum PayEntryEnum{
    WX("微信", (byte)0),
    ZFB("支付宝", (byte)1);

    public final String name;
    public final Byte value;

    PayEntryEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }


    /**
     * Scans values() in declaration order and returns the constant whose value equals the argument
     * after unboxing, so of((byte)1) gives ZFB and a code with no constant, such as 5, gives null.
     */
    public static final PayEntryEnum of(byte value) {
        if (ObjectUtils.isEmpty(value)) {
            return null;
        }
        for (PayEntryEnum payEntryEnum : PayEntryEnum.values()) {
            if (payEntryEnum.value == value) {
                return payEntryEnum;
            }
        }
        return null;
    }
}
