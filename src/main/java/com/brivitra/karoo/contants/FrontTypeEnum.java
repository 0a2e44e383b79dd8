/*
 * Client front-end kinds with integer codes: 1 for mini program and 2 for app.
 */
package com.brivitra.karoo.contants;

public enum FrontTypeEnum {

    MINI_PROGRAMS("小程序",1),
    APP("APP",2),
    ;

    public final String name;
    public final Integer value;

    FrontTypeEnum(final String name, final Integer value) {
        this.name = name;
        this.value = value;
    }
}
