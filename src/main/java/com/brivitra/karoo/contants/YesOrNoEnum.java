/*
 * Boolean flag as an integer: YES is 1 and NO is 0, the reverse of their ordinals.
 */
package com.brivitra.karoo.contants;

public enum YesOrNoEnum {
	YES( "是", 1),
	NO("否", 0);

    public final String name;
    public final Integer value;

    YesOrNoEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
