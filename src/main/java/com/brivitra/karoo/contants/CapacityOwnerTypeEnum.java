/*
 * Capacity owner types, each with a display name and a final flag: the platform is 0 and a
 * designated agent is 1.
 */
package com.brivitra.karoo.contants;

/**
 * 运力归属人类型
 */
public enum CapacityOwnerTypeEnum {
    // 平台
    PLAT("平台", 0),
    // 指定代理商
    AGENT("指定代理商", 1),
    ;



    CapacityOwnerTypeEnum(String name, Integer flag) {
        this.name = name;
        this.flag = flag;
    }

    public final String name;
    public final Integer flag;

}
