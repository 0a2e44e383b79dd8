/*
 * Maps the disabled flag to a label and an Integer: 1 disabled, 0 not.
 */
package com.brivitra.karoo.contants;

/**
 * 显示禁用属性
 */
public enum IzDisabledEnum {
    YES("禁用",1),
    NO("未禁用",0);

    public final String name;
    public final Integer value;

    IzDisabledEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
