/*
 * Maps the abnormal flag to a label and an Integer: 1 abnormal, 0 normal.
 */
package com.brivitra.karoo.contants;

/**
 * 是否有异常
 */
public enum IzAbnormalEnum {
    ABNORMAL("异常",1),
    NORMAL("正常",0);

    public final String name;
    public final Integer value;

    IzAbnormalEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

}
