/*
 * Business types as string codes: "0" for delivery to home and "1" for in-store pickup.
 */
package com.brivitra.karoo.contants;

public enum EbaiBusinessTypeEnum {

    WAIMAI("外卖送到家","0"),
    HOME("用户到店自提","1"),
    ;

    public final String name;
    public final String value;

    EbaiBusinessTypeEnum(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
}
