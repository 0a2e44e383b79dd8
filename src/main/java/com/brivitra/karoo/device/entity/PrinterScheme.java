/*
 * Maps the printer_scheme table through MyBatis-Plus: a named print configuration tied to a
 * customer, store and device, with integer settings for receipt copies, font size and which
 * tickets to print. Lombok generates getters, setters, equals and hashCode, and chained setters
 * return the object itself. Fields marked @Excel become columns in jeecg POI spreadsheet import
 * and export.
 */
package com.brivitra.karoo.device.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

@Data
@Accessors(chain = true)
@TableName("printer_scheme")
@ApiModel(value = "printer_scheme对象", description = "printer_scheme")
public class PrinterScheme implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the database's auto-increment column, so the id is left null on insert and filled in by
     * MyBatis-Plus afterwards.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "id")
    private Long id;

    @Excel(name = "顾客id", width = 15)
    @ApiModelProperty(value = "顾客id")
    private Long customerId;

    @Excel(name = "storeId", width = 15)
    @ApiModelProperty(value = "storeId")
    private Long storeId;

    @Excel(name = "设备id", width = 15)
    @ApiModelProperty(value = "设备id")
    private Long deviceId;

    @Excel(name = "方案名称", width = 15)
    @ApiModelProperty(value = "方案名称")
    private String name;

    /**
     * The settings are boxed Integer, so an unset value stays null rather than defaulting to 0.
     */
    @Excel(name = "商品信息大字体配置", width = 15)
    @ApiModelProperty(value = "商品信息大字体配置")
    private Integer goodsFontSet;

    @Excel(name = "顾客联", width = 15)
    @ApiModelProperty(value = "顾客联")
    private Integer customerInvoice;

    @Excel(name = "厨房联", width = 15)
    @ApiModelProperty(value = "厨房联")
    private Integer kitchenInvoice;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern="yyyy-MM-dd")
    @ApiModelProperty(value = "createTime")
    private Date createTime;

    /**
     * Formatted and parsed the same way as createTime.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern="yyyy-MM-dd")
    @ApiModelProperty(value = "updateTime")
    private Date updateTime;

    @Excel(name = "是否打印优惠信息", width = 15)
    @ApiModelProperty(value = "是否打印优惠信息")
    private Integer izPrintDiscount;

    @Excel(name = "是否打印取消小票", width = 15)
    @ApiModelProperty(value = "是否打印取消小票")
    private Integer izPrintCancel;

    @Excel(name = "是否打印厨房总联", width = 15)
    @ApiModelProperty(value = "是否打印厨房总联")
    private Integer izPrintAllKitchen;

    @Excel(name = "是否打印一菜一单", width = 15)
    @ApiModelProperty(value = "是否打印一菜一单")
    private Integer izPrintOneAndOne;
}
