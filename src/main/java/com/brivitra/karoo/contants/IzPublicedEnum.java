/*
 * Maps the publish flag to a label and an Integer: 1 publish, 0 not.
 */
package com.brivitra.karoo.contants;

/**
 * 是否发布
 */
public enum IzPublicedEnum {
    YES("发布",1),
    NO("不发布",0);

    public final String name;

    public final Integer value;

    IzPublicedEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
