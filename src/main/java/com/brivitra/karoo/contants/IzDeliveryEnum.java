/*
 * Tells delivery orders (1) from pickup orders (0), each with a label.
 */
package com.brivitra.karoo.contants;

/**是否是配送订单
 */
public enum IzDeliveryEnum {
    YES("配送订单",1),
    NO("自提订单",0);

    public final String name;
    public final Integer value;

    IzDeliveryEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
