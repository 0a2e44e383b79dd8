/*
 * Special-type flag as an Integer: DONOT_NEDD is 0, NEED is 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.constants;

public enum SpecialTypeEnum {
    DONOT_NEDD(0), NEED(1);

    public final Integer value;

    SpecialTypeEnum(Integer value) {
        this.value = value;
    }
}
