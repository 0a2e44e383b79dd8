/*
 * Maps automatic delivery to a label and an Integer: 1 automatic, 0 not.
 */
package com.brivitra.karoo.contants;

/**
 * 是否自动配送
 */
public enum IzAutoSendEnum {
    YES("自动", 1),
    NO("不自动", 0);

    public final String name;
    public final Integer value;

    IzAutoSendEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
