/*
 * Maps the refund route to a label and a Byte: 0 back through the original route, 1 otherwise.
 */
package com.brivitra.karoo.contants;

/**
 * 是否原路退款
 */
public enum IzJbRefundEnum {
    YES("原路返回，不进金额",(byte)0),
    NO("非原路，返到金额",(byte)1);

    IzJbRefundEnum(String name,Byte value) {
        this.name=name;
        this.value=value;
    }

    public final String name;
    public final Byte value;

}
