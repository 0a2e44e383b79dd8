/*
 * Person-direct flag as an Integer, 0 or 1. PersonDirectEnum uses the same two codes.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum IsPersonDirectEnum {
    UN_PERSON_DIRECT(0), PERSON_DIRECT(1);

    public final Integer value;

    IsPersonDirectEnum(Integer value) {
        this.value = value;
    }
}
