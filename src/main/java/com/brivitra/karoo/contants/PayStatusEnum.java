/*
 * Payment states stored as byte codes 0 through 4: paying, success, failure, closed and revoked,
 * each paired with a Chinese label.
 */
package com.brivitra.karoo.contants;

public enum PayStatusEnum {
    PAYING("支付中", (byte)0),
    PAY_SUCCESS("支付成功", (byte)1),
    PAY_FAIL("支付失败", (byte)2),
    HAVEN_CLOSED("已关单", (byte)3),
    HAVEN_REVERT("已撤单", (byte)4)
    ;
    public final String name;
    public final Byte value;

    PayStatusEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}
