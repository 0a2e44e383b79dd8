/*
 * Push type as an Integer: OPEN_ORDER is 0, TEST_ORDER is 2.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.constants;

public enum UUPushTypeEnum {
    OPEN_ORDER(0), TEST_ORDER(2);

    public final Integer value;

    UUPushTypeEnum(Integer value) {
        this.value = value;
    }
}
