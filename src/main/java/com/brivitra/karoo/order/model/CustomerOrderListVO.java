/*
 * Flat row of an order list, written to JSON and described for Swagger; Lombok @Data generates the
 * accessors, equals, hashCode and toString, so the class holds no logic.
 */
package com.brivitra.karoo.order.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 订单列表VO
 */
@Data
public class CustomerOrderListVO {

    private Long id;

    //客户订单编号
    private String customerOrderNo;

    @ApiModelProperty("送货需求平台图片")
    private String deliveryDemandPlatformImage;

    @ApiModelProperty("送货需求平台名称")
    private String deliveryDemandPlatformName;

    @ApiModelProperty("取货码")
    private String pickUpNumber;

    @ApiModelProperty("订单状态:0-待发单,1-待接单,2-待取货,3-配送中,4-已完成5-已取消")
    private Integer status;

    @ApiModelProperty("发件信息")
    private String sendAddressInfo;

    @ApiModelProperty("收件信息")
    private String receiveAddressInfo;

    /**
     * Written to JSON as a date only, so the time of day is dropped; the GMT+8 zone decides which
     * calendar day appears, and binding from request parameters expects the same pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd",timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("下单时间")
    private Date orderTime;

    @ApiModelProperty("发单商家")
    private String storeName;

    @ApiModelProperty("距离")
    private Integer distance;

    @ApiModelProperty("配送费")
    private BigDecimal deliveryFee;

    @ApiModelProperty("服务费")
    private BigDecimal serviceFee;

    @ApiModelProperty("运力平台名称")
    private String distributionPlatformName;

    @ApiModelProperty("所属地区")
    private String code;

    @ApiModelProperty("所属代理")
    private String affiliatedAgentName;

    @ApiModelProperty("所属销售")
    private String agentStaffName;

    /**
     * Has no format annotation, unlike orderTime, so Jackson writes it in its default date form.
     */
    @ApiModelProperty("预约时间")
    private Date appointmentTime;
}
