/*
 * Order status codes as integers. The codes are sparse (1, 5, 7, 8, 9, 10, 15), so they cannot
 * serve as ordinals or array indexes.
 */
package com.brivitra.karoo.contants;

public enum EbaiOrderStatusEnum {

    WAITING("待确认",1),
    CONFIRMED("已确认",5),
    RECEIVED("骑手已接单",7),
    TAKE_MEAL("骑手已取餐",8),
    SUCCESS("已完成",9),
    CANCEL("已取消",10),

    REFUND("订单退款",15),

    ;

    public final String name;
    public final Integer value;

    EbaiOrderStatusEnum(final String name, final Integer value) {
        this.name = name;
        this.value = value;
    }
}
