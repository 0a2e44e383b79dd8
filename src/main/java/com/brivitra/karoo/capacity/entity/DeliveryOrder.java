/*
 * Maps one row of the delivery_order table to a MyBatis-Plus entity that Swagger documents and
 * that jeecg Excel export and import read through its @Excel fields. Lombok generates the
 * accessors, equals and hashCode over this class's own fields only, and setters that return the
 * instance so calls can be chained. Date fields are written to and read from JSON and request
 * parameters as yyyy-MM-dd in GMT+8.
 */
package com.brivitra.karoo.capacity.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Because callSuper is false and id is included, two orders with null ids and the same data
 * compare as equal.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
@TableName("delivery_order")
@ApiModel(value="delivery_order对象", description="delivery_order")
public class DeliveryOrder implements Serializable {

    private static final long serialVersionUID=1L;
    /**
     * Leave this null on insert: the database assigns the auto-increment value, and MyBatis-Plus
     * writes it back into this field.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "主键id")
    private Long id;

    @Excel(name = "订单号", width = 15)
    @ApiModelProperty(value = "订单号")
    private String customerOrderNo;

    @ApiModelProperty(value = "配送单号")
    private String deliveryOrderNo;

    @Excel(name = "运力平台ID", width = 15)
    @ApiModelProperty(value = "运力平台ID")
    private Long distributionPlatformId;

    @Excel(name = "配送员姓名", width = 15)
    @ApiModelProperty(value = "配送员姓名")
    private String deliveryName;

    @Excel(name = "配送员手机号", width = 15)
    @ApiModelProperty(value = "配送员手机号")
    private String deliveryPhone;

    /**
     * Held as text, so sorting or summing distances needs parsing first.
     */
    @Excel(name = "距离", width = 15)
    @ApiModelProperty(value = "距离")
    private String totalDistance;

    @Excel(name = "预估价格", width = 15)
    @ApiModelProperty(value = "预估价格")
    private BigDecimal estimatedPrice;

    /**
     * A plain Integer with codes 1 to 5; nothing in this class limits it to those values.
     */
    @Excel(name = "订单状态:1-待接单,2-待取货,3-配送中,4-已完成5-已取消", width = 15)
    @ApiModelProperty(value = "订单状态:1-待接单,2-待取货,3-配送中,4-已完成5-已取消")
    private Integer status;

    /**
     * The pattern drops the time of day from JSON output, so two events on the same day serialize
     * identically.
     */
    @JsonFormat(timezone = "GMT+8", pattern ="yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @JsonFormat(timezone = "GMT+8", pattern ="yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    @Excel(name = "配送活动标识", width = 15)
    @ApiModelProperty(value = "配送活动标识")
    private Long deliveryId;

    @ApiModelProperty(value = "运力平台订单号")
    private String platOrderNo;

    /**
     * Uses 1 and 2 rather than 0 and 1, so a zero here matches neither documented value.
     */
    @ApiModelProperty(value = "是否自运力:1-非自运力,2-自运力")
    private Integer izOwnCapacity;

    /**
     * By the documented codes, 2 marks the current delivery record for an order and 1 an older
     * one.
     */
    @ApiModelProperty(value = "是否可用，是否为最新配送单信息 1.不可用，2 可用")
    private Integer izUsable;

    @ApiModelProperty(value = "计价令牌")
    private String valuationInfo;

    @ApiModelProperty(value = "运力费用细节")
    private String costDetailVos;

    @ApiModelProperty(value = "重新轮询订单号")
    private String reCycleNo;

    @ApiModelProperty(value = "运力平台优惠金额")
    private BigDecimal discountAmount;

    @JsonFormat(timezone = "GMT+8", pattern ="yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "运力发单时间")
    private Date deliverySendTime;

    @JsonFormat(timezone = "GMT+8", pattern ="yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "运力取消时间")
    private Date deliveryCancelTime;

    @ApiModelProperty(value = "运力平台最终运费")
    private BigDecimal deliveryFee;

    @ApiModelProperty(value = "运力平台返回价格")
    private BigDecimal dispatchFee;

    @ApiModelProperty(value = "闪时送优惠金额")
    private BigDecimal couponDiscountAmount;

    @ApiModelProperty(value = "加价")
    private BigDecimal addPrice;

    @ApiModelProperty(value = "服务费")
    private BigDecimal servicePrice;

    /**
     * Here 1 means success and 0 failure, a different scheme from the 1/2 flags above.
     */
    @ApiModelProperty(value = "是否发单成功 1,成功 0,失败")
    private Integer izSendSuccess;

    @ApiModelProperty(value = "发单失败原因")
    private String failSendReason;

    @ApiModelProperty(value = "小费")
    private BigDecimal tipAmount;

    @ApiModelProperty(value = "优惠券id")
    private Long couponsId;
}
