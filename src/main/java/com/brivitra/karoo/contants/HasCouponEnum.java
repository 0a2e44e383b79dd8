/*
 * Byte flag for whether a coupon is given away: 0 for no and 1 for yes.
 */
package com.brivitra.karoo.contants;

public enum HasCouponEnum {

    NO_HAS("不赠送",(byte)0),
    HAS("赠送",(byte)1)
    ;

    public final String name;

    public final Byte value;

    HasCouponEnum(final String name, final Byte value) {
        this.name = name;
        this.value = value;
    }
}
