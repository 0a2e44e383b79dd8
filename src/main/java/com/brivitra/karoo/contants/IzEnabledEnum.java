/*
 * Maps enablement to a label and an Integer; note that YES is 0 and NO is 1.
 */
package com.brivitra.karoo.contants;

/**
 * 是否启用
 */
public enum IzEnabledEnum {
    YES("启用",0),
    NO("禁用",1);

    public final String name;
    public final Integer value;

    IzEnabledEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

}
