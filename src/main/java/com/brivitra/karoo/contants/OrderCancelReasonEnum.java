/*
 * Pairs each order cancellation reason with a string code from "1" to "7", and resolves a code
 * back to its constant.
 */
package com.brivitra.karoo.contants;

public enum OrderCancelReasonEnum {
    
    USER_CANCEL("1", "商户取消-用户取消订单"),
    STORE_CANCEL("2", "商户取消-门店取消订单"),
    RIDER_LATE_FOR_PICK("3", "商户取消-骑手取货不及时"),
    RIDER_CAN_NOT_DELIVERY("4", "商户取消-骑手无法配送"),
    CANCEL_BY_AUTOMATIC("5", "无运力平台接单取消"),
    CANCEL_BY_ERROR("6", "平台取消，订单发单失败"),
    OTHER("7", "其他");
    
    public final String code;
    public final String reason;
    
    OrderCancelReasonEnum(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }
    
    /**
     * Scans the constants calling equals on each stored code, so a null or unmatched code such as
     * "8" returns null; callers must check for null.
     */
    public static OrderCancelReasonEnum getByCode(String code) {
        for (OrderCancelReasonEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
