/*
 * Integer flag, 0 or 1, stating whether own delivery capacity is supported.
 */
package com.brivitra.karoo.contants;

/**
 * 是否支持自有运力的枚举类
 */
public enum CapacitySupportOwnEnum {

    NOT_SUPPORT(0),
    SUPPORT(1)
    ;

    public final Integer value;

    CapacitySupportOwnEnum(final Integer value) {
        this.value = value;
    }
}
