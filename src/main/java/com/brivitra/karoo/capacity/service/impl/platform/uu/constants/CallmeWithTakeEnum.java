/*
 * Call-me-on-pickup flag as an Integer: CALL_ME is 1, NOT_CALL_ME is 0.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.constants;

public enum CallmeWithTakeEnum {
    CALL_ME(1), NOT_CALL_ME(0);

    public final Integer value;

    CallmeWithTakeEnum(Integer value) {
        this.value = value;
    }
}
