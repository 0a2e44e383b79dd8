package com.brivitra.karoo.device.model;

import lombok.Data;

/**
 * 打印参数
 *
 */
@Data
public class PrinterCommand {
    /**
     * 设备号
     */
    private String number;
    /**
     * 型号
     */
    private Integer model;
    /**
     * 打印模板
     */
    private PrinterTemplate printerTemplate;
    /**
     * 客户联打印份数
     */
    private Integer customerInvoice;
    /**
     * 厨房联打印份数
     */
    private Integer kitchenInvoice;
    /**
     * 商品字体设置
     */
    private Integer goodsFontSet;
    /**
     * 是否打印优惠信息
     */
    private Integer izPrintDiscount;
    /**
     * 是否打印退菜单
     */
    private Integer izPrintCancel;
    /**
     * 流水号
     */
    private String originId;
    /**
     * 是否打印1+1
     */
    private Integer izPrintOneAndOne;
}
