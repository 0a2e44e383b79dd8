/*
 * Maps the platform's cancel type codes, compared as strings, to constants with readable reason
 * text. The cancel parser turns each constant into an internal cancel reason.
 */
package com.brivitra.karoo.order.service.waimaiplatform.cancelorder;

public enum EbaiCancelTypeEnum {

    CHAOCHU_DISTINCE("1","超出配送范围"),

    MERCHANT_CLOSE("2","商家已打烊"),

    PRODUCT_SALED("3","商品已售完"),

    PRODUCT_PRICE_CHANGED("4","商品价格发生变化"),

    CUSTOMER_CANCEL("5","顾客要求取消"),

    CUSTOMER_REPEAT_ORDER("6","顾客重复订单"),

    MERCHANT_BUSY("7","商家太忙无法及时备货"),

    CUSTOMER_INFO_ERROR("8","顾客信息错误"),

    FAKE_ORDER("9","假订单"),

    API_TOPUSH_ORDER_ERROR("53", "API商户系统向门店推送订单失败"),

    SELF_INPUT("-1", "自定义输入"),

    ;


    public final String code;

    public final String reason;

    EbaiCancelTypeEnum(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    /**
     * Scans the constants in order and returns null when no code matches. This includes a null
     * code, because equals with null is false.
     */
    public static EbaiCancelTypeEnum getByCode(String code) {
        for (EbaiCancelTypeEnum value : EbaiCancelTypeEnum.values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }

}
