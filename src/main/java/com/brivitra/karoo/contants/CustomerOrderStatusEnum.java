/*
 * Integer order status codes from -2 to 6. getByValue maps a stored code back to its constant.
 */
package com.brivitra.karoo.contants;

/**
 * 订单状态
 *  -2：预创订单、-1：异常订单、0：待下单、1：待接单、2：待取货、3：配送中、4：已完成、5：已取消、6：骑手已到达
 */
public enum CustomerOrderStatusEnum {

    @Deprecated
    PRE_ORDER(-2),
    ERROR_ORDER(-1),
    WAIT_ISSUE_ORDER(0),
    WAIT_ORDER_TAKING(1),
    WAIT_PICKUP(2),
    IN_DELIVERY(3),
    COMPLETED(4),
    CANCELLED(5),
    RIDER_ARRIVED(6),

    ;

    /**
     * Calls equals on the argument, so a null value throws NullPointerException. An unknown code
     * such as 7 returns null.
     */
    public static CustomerOrderStatusEnum getByValue(Integer value) {
        CustomerOrderStatusEnum[] enums = CustomerOrderStatusEnum.values();
        for (CustomerOrderStatusEnum anEnum : enums) {
            Integer enumValue = anEnum.value;
            if (value.equals(enumValue)){
                return anEnum;
            }
        }
        return null;
    }

    public final Integer value;

    private CustomerOrderStatusEnum(final Integer value) {
        this.value = value;
    }
}
