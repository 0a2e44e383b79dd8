/*
 * Classifies who cancelled an order by an Integer: 0 order platform, 1 delivery platform, 2
 * customer, 3 system error.
 */
package com.brivitra.karoo.contants;

public enum OrderCancelTypeEnum {
    /**
     * 订单平台
     */
    ORDER_PLATFORM(0),
    /**
     * 配送平台
     */
    DELIVERY_PLATFORM(1),
    /**
     * 顾客
     */
    CUSTOMER_CANCEL(2),
    /**
     * 系统异常
     */
    SYSTEM_EXCEPTION(3);

    public final Integer value;

    OrderCancelTypeEnum(Integer value) {
        this.value = value;
    }

}
