/*
 * Vehicle code with a single constant, CAR, equal to 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum VehicleEnum {
    CAR(1);

    public final Integer value;

    VehicleEnum(Integer value) {
        this.value = value;
    }
}
