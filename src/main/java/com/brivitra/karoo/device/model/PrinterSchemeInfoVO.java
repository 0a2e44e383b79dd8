/*
 * Carries one print scheme's settings together with its device and store ids and names, as a value
 * object whose accessors, equals, hashCode and toString Lombok generates.
 */
package com.brivitra.karoo.device.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Constructor parameters follow field declaration order, so reordering fields silently reorders
 * arguments for every caller.
 */
@Data
@AllArgsConstructor
public class PrinterSchemeInfoVO {

    /**
     * 打印机id
     */
    private Long id;
    /**
     * 打印方案名称
     */
    private String schemeName;
    /**
     * 设备id
     */
    private Long deviceId;
    /**
     * 设备描述
     */
    private String deviceName;
    /**
     * 门店id
     */
    private Long storeId;
    /**
     * 门店名称
     */
    private String storeName;
    /**
     * 客户小票
     */
    private Integer customerInvoice;
    /**
     * 厨房小票
     */
    private Integer kitchenInvoice;
    /**
     * 商品明细字体设置
     */
    private Integer goodsFontSet;
    /**
     * 是否打印折扣信息
     */
    private Integer izPrintDiscount;
    /**
     * 是否打印取消订单
     */
    private Integer izPrintCancel;

}
