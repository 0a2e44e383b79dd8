/*
 * Holds int codes for the two order types, 0 and 1; the private constructor keeps the class from
 * being instantiated.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.constants;

/**
 * 订单类型
 */
public final class OrderType {
    /** 即时单 */
    public static final int NORMAL = 0;
    /** 预约单 */
    public static final int PREBOOK = 1;

    private OrderType() {
    }
}
