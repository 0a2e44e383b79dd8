/*
 * Integer codes for order kinds: customer orders are 0, delivery orders are 1.
 */
package com.brivitra.karoo.contants;

public enum OrderTypeEnum {

    CUSTOMER_ORDER(0), //客户订单
    DELIVERY_ORDER(1); //运单

    public final Integer value;

    OrderTypeEnum(Integer value) {
        this.value = value;
    }

}
