/*
 * Subscribe type as an Integer: REAL_TIME is 0, RESERVATION is 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.constants;

public enum UUSubscribeTypeEnum {
    REAL_TIME(0), RESERVATION(1);

    public final Integer value;

    UUSubscribeTypeEnum(Integer value) {
        this.value = value;
    }
}
