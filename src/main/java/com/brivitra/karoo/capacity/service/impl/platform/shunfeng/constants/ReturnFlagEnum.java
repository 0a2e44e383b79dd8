/*
 * Return flag with a single constant, ALL, whose Integer value is 511.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum ReturnFlagEnum {
    ALL(511);

    public final Integer value;

    ReturnFlagEnum(Integer value) {
        this.value = value;
    }
}
