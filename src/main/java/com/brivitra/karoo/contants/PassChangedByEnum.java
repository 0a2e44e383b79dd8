/*
 * Codes who made a change: 0 when another person did it, 1 when the user did it, each with a
 * Chinese label.
 */
package com.brivitra.karoo.contants;

public enum PassChangedByEnum {
    OTHER("被其他人改动", 0),
    SELF("被自己改动",1);

    public final String name;
    public final Integer value;

    PassChangedByEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
