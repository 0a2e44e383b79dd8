/*
 * Pairs each dispatcher URL fragment, "add" or "list", with an integer code.
 */
package com.brivitra.karoo.contants;

/**
 * 调度平台url枚举
 */
public enum DispatcherUrlEnum {

    ADD("add",0),
    LIST("list",1),

    ;
    public final String ur;
    public final Integer value;

    DispatcherUrlEnum(final String ur, final Integer value) {
        this.ur = ur;
        this.value = value;
    }
}
