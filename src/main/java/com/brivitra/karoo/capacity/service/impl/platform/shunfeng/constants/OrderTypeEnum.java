/*
 * Order type as an Integer: SFORDER is 1, SHOPORDER is 2.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum OrderTypeEnum {
    SFORDER(1), SHOPORDER(2);

    public final Integer value;

    OrderTypeEnum(Integer value) {
        this.value = value;
    }
}
