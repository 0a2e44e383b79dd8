/*
 * Holds the separate-printing flag as an Integer: FALSE 0, TRUE 1.
 */
package com.brivitra.karoo.contants;

/**
 * 是否分开打印
 */
public enum IzDividePrintEnum {
    FALSE(0),
    TRUE(1);

    public final Integer value;

    IzDividePrintEnum(Integer value) {
        this.value = value;
    }
}
