/*
 * MyBatis-Plus entity mapped to table one_touch_send_setting, holding automatic order-receiving,
 * auto-dispatch and auto-tipping settings keyed by customer id and store id. Lombok generates
 * getters, setters, equals, hashCode and toString, and the chained setters return this so calls
 * can be strung together. Jackson and Swagger annotations shape its JSON and API docs.
 */
package com.brivitra.karoo.order.entity;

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

/**
 * one_touch_send_setting 实体对象
 */
@Data
@Accessors(chain = true)
@TableName("one_touch_send_setting")
@ApiModel(value="one_touch_send_setting对象", description="one_touch_send_setting")
public class OneTouchSendSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this value on insert (IdType.AUTO), so it stays null on a new object
     * until it is saved.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "主键id")
    private Long id;

    @Excel(name = "客户id", width = 15)
    @ApiModelProperty(value = "客户id")
    private Long customerId;

    @Excel(name = "门店id", width = 15)
    @ApiModelProperty(value = "门店id")
    private Long storeId;

    /**
     * Both flags use 0 for off and 1 for on; as Integer they can also be null when unset.
     */
    @Excel(name = "是否自动接单；0：不自动；1：自动", width = 15)
    @ApiModelProperty(value = "是否自动接单；0：不自动；1：自动")
    private Integer izAutoReceive;

    @Excel(name = "是否自动发单；0：不自动；1：自动", width = 15)
    @ApiModelProperty(value = "是否自动发单；0：不自动；1：自动")
    private Integer izAutoSend;

    /**
     * Kept as a raw JSON string with no check of its shape here, so readers must parse model,
     * after_order_send and before_order_appointment themselves.
     */
    @Excel(name = "自动发单规则，json格式存储； model：1：极速模式；2：省钱模式 ；after_order_send：int，立即配送，订单下单后N分钟 ；before_order_appointment：int，预约订单，到达预约前N分钟", width = 15)
    @ApiModelProperty(value = "自动发单规则，json格式存储； model：1：极速模式；2：省钱模式 ；after_order_send：int，立即配送，订单下单后N分钟 ；before_order_appointment：int，预约订单，到达预约前N分钟")
    private String sendRule;

    /**
     * JSON output shows only the date in GMT+8, so the time of day is dropped when serialized.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    @ApiModelProperty(value = "自动加小费时间")
    private Integer automaticTippingTime;
    @ApiModelProperty(value = "自动加小费金额")
    private Integer automaticTippingAmount;
    @ApiModelProperty(value = "是否自动加小费(0-不加小费,1-加小费)")
    private Integer izAutomaticTipping;
}
