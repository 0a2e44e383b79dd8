/*
 * Byte codes for refund progress start at -1 for not yet refunded, so in progress, success,
 * failure and partial refund take 0 through 3.
 */
package com.brivitra.karoo.contants;

/**
 * 充值退款状态
 */
public enum RefundStatusEnum {
	HAVE_NOT_REF( "未退款", (byte)-1),
	REFUND_ING( "退款中", (byte)0),
	REF_SUCCESS( "退款成功", (byte)1),
	REF_FAIL( "退款失败", (byte)2),
	REF_SUB( "部分退款", (byte)3);

	
    public final String name;
    public final Byte value;

    RefundStatusEnum(String name, Byte value) {
        this.name = name;
        this.value = value;
    }
}
