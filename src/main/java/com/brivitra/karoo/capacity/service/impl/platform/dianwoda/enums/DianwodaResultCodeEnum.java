/*
 * Declares one result code, SUCCESS, whose wire string success is exposed through getValue.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.enums;

public enum DianwodaResultCodeEnum {
    SUCCESS("success");

    private final String value;

    DianwodaResultCodeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
