/*
 * Flags whether a platform delivery setting needs binding, as a label and an Integer: 1 yes, 0 no.
 */
package com.brivitra.karoo.contants;

/**
 * 平台外卖配置信息中是否需要绑定
 * 1:需要绑定; 0:不需要绑定
 */
public enum IzNeedBindEnum {
    YES("需要绑定", 1),
    NO("不需要绑定", 0);

    public final String name;
    public final Integer value;

    IzNeedBindEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
