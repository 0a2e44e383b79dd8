/*
 * Send type as an Integer: SEND is 0, BUY is 1.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.constants;

public enum UUSendTypeEnum {
    SEND(0), BUY(1);

    public final Integer value;

    UUSendTypeEnum(Integer value) {
        this.value = value;
    }
}
