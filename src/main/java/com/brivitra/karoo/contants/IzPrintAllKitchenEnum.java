/*
 * Chooses whether the kitchen's all-dishes slip is printed, as a label and an Integer: 0 no, 1
 * yes.
 */
package com.brivitra.karoo.contants;

/**
 * 是否打印总菜品联
 */
public enum IzPrintAllKitchenEnum {
    FALSE("不打印厨房总菜品联", 0),
    TRUE("打印厨房总菜品联", 1);

    public final String name;

    public final Integer value;

    IzPrintAllKitchenEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
