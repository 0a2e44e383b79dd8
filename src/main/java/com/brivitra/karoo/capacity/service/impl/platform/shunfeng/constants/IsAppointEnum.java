/*
 * Integer flag for whether an order is an appointment: NON_APPOINTMENT_FORM is 0, APPOINT_FORM is
 * 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum IsAppointEnum {
    NON_APPOINTMENT_FORM(0), APPOINT_FORM(1);

    public final Integer value;

    IsAppointEnum(Integer value) {
        this.value = value;
    }
}
