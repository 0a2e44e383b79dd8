/*
 * Appointment type code; the only constant, HOME_BY_APPOINTMENT, has the value 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum AppointTypeEnum {
    HOME_BY_APPOINTMENT(1);

    public final Integer value;

    AppointTypeEnum(Integer value) {
        this.value = value;
    }
}
