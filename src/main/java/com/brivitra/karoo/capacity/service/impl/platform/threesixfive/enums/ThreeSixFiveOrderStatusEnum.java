/*
 * Maps 365 order states to display names and string codes from "1100" to "1105". The codes are
 * strings, so compare them with equals against the string form.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.enums;

/**
 * 365 订单状态枚举
 */
public enum ThreeSixFiveOrderStatusEnum {
    /**
     * 订单状态枚举
     */

    ORDER_WAIT_CALL("待呼叫","1100"),

    ORDER_PENDING("待处理","1101"),

    ORDER_RECEIVED("已接单/待取餐","1102"),

    ORDER_IN_DELIVERY("配送中","1103"),

    ORDER_ARRIVED("已送达","1104"),

    ORDER_CANCELLED("已取消","1105");

    private String name;
    private String value;
    private String status;

    ThreeSixFiveOrderStatusEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
