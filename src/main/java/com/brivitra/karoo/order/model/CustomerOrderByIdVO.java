/*
 * Holds the details of one customer order as a flat set of fields: order numbers, source platform,
 * status code, addresses, parties involved, key times and fee amounts. It contains no logic of its
 * own. Lombok generates its accessors, and Swagger annotations label most fields in the generated
 * API description. Money values use BigDecimal, timestamps use Date, and the delivery distance is
 * kept as a String, so callers must format or parse these themselves.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates a getter and setter for every field, plus equals, hashCode and toString over
 * all fields and a no-argument constructor, since no field is final. Instances are therefore
 * mutable, and any field added here is automatically included in equality and printing.
 */
@Data
public class CustomerOrderByIdVO {
    /**
     * A boxed Long, so it stays null until it is set. Unlike most fields below, it carries no
     * ApiModelProperty label.
     */
    private Long id;

    /**
     * 客户订单号
     */
    private String customerOrderNo;

    /**
     * 订单来源图标
     */
    @ApiModelProperty(value = "订单来源图标")
    private String deliveryDemandPlatformImage;

    /**
     * 送货需求平台名称
     */
    @ApiModelProperty(value = "送货需求平台名称")
    private String deliveryDemandPlatformName;

    /**
     * 取货码
     */
    @ApiModelProperty(value = "取货码")
    private String pickUpNumber;

    /**
     * 订单状态:0-待发单,1-待接单,2-待取货,3-配送中,4-已完成5-已取消
     */
    @ApiModelProperty(value = "订单状态:0-待发单,1-待接单,2-待取货,3-配送中,4-已完成5-已取消")
    private Integer status;

    /**
     * 发件地址
     */
    @ApiModelProperty(value = "发件信息")
    private String sendAddressInfo;

    /**
     * 收件地址
     */
    @ApiModelProperty(value = "收件信息")
    private String receiveAddressInfo;

    /**
     * 备注
     */
    @ApiModelProperty(value = "备注")
    private String remark;

    /**
     * 物品描述
     */
    @ApiModelProperty(value = "物品信息")
    private String categoryName;

    /**
     * 发单商家
     */
    @ApiModelProperty(value = "发单商家")
    private String storeName;

    /**
     * 下单时间
     */
    @ApiModelProperty(value = "下单时间")
    private Date orderTime;

    /**
     * 期望上门时间
     */
    @ApiModelProperty(value = "期望上门时间")
    private Date visitingTime;

    /**
     * 所属地区
     */
    @ApiModelProperty(value = "所属地区")
    private String area;

    /**
     * 所属代理
     */
    @ApiModelProperty(value = "所属代理")
    private String affiliatedAgentName;

    /**
     * 所属销售
     */
    @ApiModelProperty(value = "所属销售")
    private String agentStaffName;

    /**
     * 配送员
     */
    @ApiModelProperty(value = "配送员")
    private String deliveryName;

    /**
     * 配送员电话
     */
    @ApiModelProperty(value = "配送员电话")
    private String deliveryPhone;

    /**
     * 配送距离
     */
    @ApiModelProperty(value = "配送距离")
    private String totalDistance;

    /**
     * 总金额
     */
    @ApiModelProperty(value = "总金额")
    private BigDecimal deliveryFee;

    /**
     * 接单时间
     */
    @ApiModelProperty(value = "接单时间")
    private Date receiveTime;

    /**
     * 取货时间
     */
    @ApiModelProperty(value = "取货时间")
    private Date sendTime;

    /**
     * 订单完成时间、订单取消时间
     */
    @ApiModelProperty(value = "订单完成时间、订单取消时间")
    private Date endTime;

    /**
     * 配送费
     */
    @ApiModelProperty(value = "配送费")
    private BigDecimal dispatchFee;

    /**
     * 小费
     */
    @ApiModelProperty(value = "小费")
    private BigDecimal tip;

    /**
     * 临时溢价
     */
    @ApiModelProperty(value = "临时溢价")
    private BigDecimal addFee;

    /**
     * 优惠券优惠金额
     */
    @ApiModelProperty(value = "优惠券优惠金额")
    private BigDecimal couponDiscountAmount;

    /**
     * 服务费
     */
    @ApiModelProperty(value = "服务费")
    private BigDecimal serviceFee;

    /**
     * 接入方式
     */
    @ApiModelProperty(value = "接入方式")
    private Integer acceptWay;

    /**
     * 订单号
     */
    @ApiModelProperty(value = "订单号")
    private String orderNo;

    /**
     * 取消原因
     */
    @ApiModelProperty(value = "取消原因")
    private String cancelReason;

    /**
     * 违约金
     */
    @ApiModelProperty(value = "违约金")
    private BigDecimal deductFee;
}
