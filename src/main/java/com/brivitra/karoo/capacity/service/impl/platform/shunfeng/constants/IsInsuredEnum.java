/*
 * Insurance flag as an Integer: UN_INSURED is 0, INSURED is 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum IsInsuredEnum {
    UN_INSURED(0), INSURED(1);

    public final Integer value;

    IsInsuredEnum(Integer value) {
        this.value = value;
    }
}
