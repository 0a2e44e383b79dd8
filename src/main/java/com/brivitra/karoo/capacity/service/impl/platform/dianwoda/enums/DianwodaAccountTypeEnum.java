/*
 * Maps the two account kinds to the wire strings partner and seller, which getValue returns.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.enums;

public enum DianwodaAccountTypeEnum {
    ACCOUNT_PARTNER_TYPE("partner"), ACCOUNT_SELLER_TYPE("seller");

    private final String value;

    DianwodaAccountTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
