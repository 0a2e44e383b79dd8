/*
 * Maps the deleted flag to a label and an Integer: 1 deleted, 0 kept.
 */
package com.brivitra.karoo.contants;

/**
 * 是否删除
 */
public enum IzDeletedEnum {
    YES("删除",1),
    NO("不删除",0);

    public final String name;
    public final Integer value;

    IzDeletedEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

}
