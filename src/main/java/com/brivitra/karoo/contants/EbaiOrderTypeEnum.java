/*
 * Codes are Integer values read through the public value field. There is no reverse lookup, so
 * callers compare value themselves.
 */
package com.brivitra.karoo.contants;

/**
 * 饿百的订单类型 1：即时单 ；2：预约单
 */
public enum EbaiOrderTypeEnum {

    NOW("即时单",1),
    PLAN("预约单",2),
    ;
    public final String name;
    public final Integer value;

    EbaiOrderTypeEnum(final String name, final Integer value) {
        this.name = name;
        this.value = value;
    }
}
