/*
 * Integer flag, 0 or 1, stating whether platform delivery capacity is supported.
 */
package com.brivitra.karoo.contants;

/**
 * 是否支持平台运力的枚举类
 */
public enum CapacitySupportPlatformEnum {

    NOT_SUPPORT(0),
    SUPPORT(1)
    ;

    public final Integer value;

    CapacitySupportPlatformEnum(final Integer value) {
        this.value = value;
    }
}
