/*
 * Shop type as an Integer: SF_SHOP is 1, ACCESS_SHOP is 2.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.constants;

public enum ShopTypeEnum {
    SF_SHOP(1), ACCESS_SHOP(2);

    public final Integer value;

    ShopTypeEnum(Integer value) {
        this.value = value;
    }
}
