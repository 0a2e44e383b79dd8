/*
 * Device kinds with integer codes: 0 for printer and 1 for cloud speaker.
 */
package com.brivitra.karoo.contants;

public enum DeviceTypeEnum {

    PRINTER("打印机",0),
    AUDIO("云喇叭",1),

    ;
    public final String name;
    public final Integer value;

    DeviceTypeEnum(final String name, final Integer value) {
        this.name = name;
        this.value = value;
    }
}
