/*
 * Maps activation to a label and an Integer: 0 activate, 1 cancel activation.
 */
package com.brivitra.karoo.contants;

public enum IzActivateEnum {
    ACTIVATE("激活",0),
    CANCEL_ACTIVATE("取消激活",1);

    public final String name;
    public final Integer value;

    IzActivateEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
