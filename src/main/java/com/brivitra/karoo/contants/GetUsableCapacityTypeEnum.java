package com.brivitra.karoo.contants;

/**
 * 获取可用容量方式
 *
 */
public enum GetUsableCapacityTypeEnum {

    /**
     * 根据商户获取
     */
    CUSTOMER,
    /**
     * 根据门店获取
     */
    STORE,
    /**
     * 根据订单获取
     */
    ORDER;
}
