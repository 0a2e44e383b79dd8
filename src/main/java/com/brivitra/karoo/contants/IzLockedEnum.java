/*
 * Maps the merchant lock flag to a label and an Integer: 1 locked, 0 not.
 */
package com.brivitra.karoo.contants;

/**
 * 商家是否被锁定
 */

public enum IzLockedEnum {
    YES("被锁定", 1),
    NO("未被锁定", 0);

    public final String name;
    public final Integer value;

    IzLockedEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
