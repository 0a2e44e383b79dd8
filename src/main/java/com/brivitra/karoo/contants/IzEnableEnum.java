/*
 * Holds platform availability as an Integer: ENABLED 0, UNENABLED 1.
 */
package com.brivitra.karoo.contants;

/**
 * 平台是否有效 0有效 1 无效
 */
public enum IzEnableEnum {
    ENABLED(0),
    UNENABLED(1);

    public final Integer value;

    IzEnableEnum(Integer value) {
        this.value = value;
    }
}
