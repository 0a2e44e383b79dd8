/*
 * Pairs each courier order status code with a descriptive label; the constant list fixes the
 * mapping, and callers read the code through getValue and the label through getName.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.enums;

/**
 * 爱跑腿订单状态
 */
public enum IPaoTuiOrderStatusEnum {

    /**
     * Per its label, code 1 is the only status that allows cancellation.
     */
    ORDER_STATUS_REATED("订单发布等待接单 (只有此状态，可以取消)", 1),
    ORDER_STATUS_ACCEPT("订单已接单",  8),
    ORDER_STATUS_ACCEPT_TURN("订单已接单（转派订单）", 31),
    ORDER_STATUS_ACCEPT_ARRIVE("已经到店", 21),
    ORDER_STATUS_PICK("已经取货 (可以判断送货中)", 22),
    ORDER_STATUS_REQUEST_COMPLETE("订单请求完成", 9),
    ORDER_STATUS_COMPLETE("订单完成", 10),
    ORDER_STATUS_CANCEL("订单取消无退款", 3),
    ORDER_STATUS_CANCEL_AND_REFUND("订单取消退款", 7);

    private IPaoTuiOrderStatusEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Holds the descriptive label, not the constant's identifier, which comes from Enum.name().
     */
    private String name;
    private Integer value;

    public String getName() {
        return this.name;
    }
    public Integer getValue() {
        return this.value;
    }

}
