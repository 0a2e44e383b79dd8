/*
 * Maps each kind of third-party order call to its integer type code, 1 and 2 in declaration order.
 */
package com.brivitra.karoo.contants;

public enum OrderThirdType {
    VALUATION(1),    //订单估值
    RECEIVCE_ORDER(2);  //订单转单
    public final Integer type;

    OrderThirdType(Integer type) {
        this.type = type;
    }
}
