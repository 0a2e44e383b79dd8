package com.brivitra.karoo.device.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 打印方案添加参数
 *
 */
@Data
public class PrinterSchemeAddCommand {
    /**
     * 方案名称
     */
    private String schemeName;
    /**
     * 设备主键
     */
    private Long deviceId;
    /**
     * 门店主键
     */
    private Long storeId;
    /**
     * 客户联打印份数
     */
    private Integer customerInvoice;
    /**
     * 厨房联打印份数
     */
    private Integer kitchenInvoice;
    /**
     * 客户主键
     */
    private Long customerId;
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
    @ApiModelProperty(value = "是否打印优惠信息，0：不打印，1：打印")
    private Integer izPrintCancel;

}
