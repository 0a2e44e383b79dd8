/*
 * Maps the bound flag to a label and an Integer: 1 bound, 0 unbound.
 */
package com.brivitra.karoo.contants;

/**
 * 是否绑定
 */
public enum IzBoundEnum {
    YES("绑定",1),
    NO("未绑定",0);

    public final String name;
    public final Integer value;

    IzBoundEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
