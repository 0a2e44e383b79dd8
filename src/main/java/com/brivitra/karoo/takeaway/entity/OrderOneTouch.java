/*
 * One order received from a delivery platform. It keeps the raw pushed message, the parties and
 * addresses, and the dispatch details. Status and delivery flags are Integer codes, money is
 * BigDecimal, and each step of the order's life has its own Date field.
 */
package com.brivitra.karoo.takeaway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 外卖平台订单（一键发单）
 */
@Data
public class OrderOneTouch implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key, assigned by the database on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long customerId;
    private Long storeId;
    /** 外卖平台：DeliveryDemandPlatformEnum.value */
    private Long deliveryDemandPlatformId;
    /** 订单来源：OrderSourceEnum.value */
    private Integer orderSource;
    /** 平台订单号 */
    private String outOrderNumber;
    private String outOrderNumberView;
    /** 取餐号 */
    private String pickUpNumber;
    /** 状态：OrderOneTouchStatusEnum.value */
    private Integer status;
    /** 是否配送：IzDeliveryEnum.value */
    private Integer izDelivery;
    /** 平台推送的原始订单报文 */
    private String receiveData;
    /** 配送单号 */
    private String deliveryOrderNumber;
    private Long categoryId;
    private Long distributionPlatformId;
    private String dispatcherName;
    private String dispatcherPhone;
    /**
     * BigDecimal keeps the fee exact to the cent, where double would not.
     */
    private BigDecimal dispatcherFee;
    private Integer distance;
    private Integer weight;
    private String receiveName;
    private String receivePhone;
    private String receiveAddress;
    private String sendAddress;
    private String address;
    private String description;
    private String cancelReason;
    /** 商家已忽略（不再提示） */
    private Boolean izNeglected;
    /**
     * The Date fields from here on each record one step in the order's life; as wrapper fields
     * they stay null until set.
     */
    private Date orderTime;
    private Date expectedDeliveryTime;
    private Date receiveTime;
    private Date sendTime;
    private Date endTime;
    private Date createTime;
    private Date updateTime;
}
