/*
 * Order sources carried as Chinese display text in value, not as numeric codes.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum OrderSourceEnum {
    MEITUAN("美团"), ELEME("饿了么");

    public final String value;

    OrderSourceEnum(String value) {
        this.value = value;
    }
}
