/*
 * Order types stored as the string codes "0" to "2", so comparisons must use String equals rather
 * than numeric checks.
 */
package com.brivitra.karoo.contants;

/**
 * 饿了么外卖平台 接口的订单类型
 */
public enum EleWaiMaiDeliveryDemandOrderType {

    TAKE_OUT("外卖单","0"),
    PICK_UP_STORE("到店自取订单","1"),
    ENTERPRISE_TO_STORE("企业到店买单","2"),

    ;

    public final String name;
    public final String value;

    EleWaiMaiDeliveryDemandOrderType(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
}
