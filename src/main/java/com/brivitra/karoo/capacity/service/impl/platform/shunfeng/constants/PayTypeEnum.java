/*
 * Payment type with a single constant, PAID, equal to 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum PayTypeEnum {
    PAID(1);

    public final Integer value;

    PayTypeEnum(Integer value) {
        this.value = value;
    }
}
