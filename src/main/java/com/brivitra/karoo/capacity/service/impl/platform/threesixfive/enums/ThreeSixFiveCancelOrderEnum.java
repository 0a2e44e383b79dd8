/*
 * Lists the 365 cancellation reasons, each with a display name and a numeric code. Codes 1 to 4
 * are sequential, and the system cancel uses 99.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.enums;

/**
 * 365 取消订单枚举类
 */
public enum ThreeSixFiveCancelOrderEnum {

    /**
     * 取消状态枚举
     */
    RIDER_CANCEL("配送员取消",1),

    NO_RIDER_ACCEPT("配送员接单超时(无人接单)",2),

    CUSTOMER_CANCEL("商户取消",3),

    SERVICE_CANCEL("客服取消",4),

    /**
     * The code 99 stands apart from the 1 to 4 sequence, so lookups by code must not assume
     * contiguous values.
     */
    SYS_CANCEL("系统取消(未完成订单状态持续超过24小时",99);

    private String name;
    private Integer value;

    ThreeSixFiveCancelOrderEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }

}
