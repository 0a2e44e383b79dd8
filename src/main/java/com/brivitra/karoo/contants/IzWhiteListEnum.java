/*
 * Holds the whitelist flag as an Integer: NO 0, YES 1.
 */
package com.brivitra.karoo.contants;

/**
 * 0：否 1：是
 */
public enum IzWhiteListEnum {
    NO(0),
    YES(1);


    IzWhiteListEnum(Integer value) {
        this.value = value;
    }

    public final Integer value;
}
