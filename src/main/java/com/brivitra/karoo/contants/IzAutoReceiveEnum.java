/*
 * Maps automatic order acceptance to a label and an Integer: 1 automatic, 0 not.
 */
package com.brivitra.karoo.contants;

/**
 * 是否自动接单
 */
public enum IzAutoReceiveEnum {
    YES("自动", 1),
    NO("不自动", 0);

    public final String name;
    public final Integer value;

    IzAutoReceiveEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
