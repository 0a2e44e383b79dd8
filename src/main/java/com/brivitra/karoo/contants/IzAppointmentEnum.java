/*
 * Holds the appointment flag as an Integer: YES is 0, NO is 1.
 */
package com.brivitra.karoo.contants;

/**
 * 开台预约状态
 *
 */
public enum IzAppointmentEnum {
    YES(0),
    NO(1);

    public final Integer value;

    IzAppointmentEnum(Integer value) {
        this.value = value;
    }
}
