/*
 * Order timing codes for the open platform: NOW, not scheduled, is 1 and PLAN, scheduled, is 0,
 * opposite to declaration order.
 */
package com.brivitra.karoo.contants;

/**
 * 闪时送三方开放平台订单类型
 */
public enum SssOpenApiOrderTypeEnum {
    NOW("不是预约单", 1),
    PLAN("预约单", 0);

    public final String name;
    public final Integer value;

    SssOpenApiOrderTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

}
