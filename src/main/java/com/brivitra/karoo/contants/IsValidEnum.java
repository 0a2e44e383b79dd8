/*
 * Maps validity to a label and an Integer flag: 0 invalid, 1 valid.
 */
package com.brivitra.karoo.contants;

/**
 * 是否有效
 */
public enum IsValidEnum {
    INVALID("无效", 0),
    VALID("有效", 1);

    public final String valid;
    public final Integer value;

    IsValidEnum(String valid, Integer value) {
        this.valid = valid;
        this.value = value;
    }
}
