/*
 * Carries a third-party order: merchant and store ids, delivery and appointment flags with string
 * times, receiver contact and coordinates, remark, pickup code, order time, BigDecimal amounts,
 * and grouped goods with activities. Lombok's @Data supplies accessors, equals, hashCode and
 * toString.
 */
package com.brivitra.karoo.openapplication.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 第三方订单参数
 */
@Data
public class OrderThirdOrder {
    /**
     * 商户号
     */
    private Long customerId;
    /**
     * 门店id
     */
    private Long storeId;
    /**
     * 第三方订单号
     */
    private String outOrderNumber;
    /**
     * 是否配送单
     */
    private Integer izDelivery;
    /**
     * 预计配送时间
     */
    private String expectedDeliveryTime;
    /**
     * 是否预约送达
     */
    private Integer izAppointment;
    /**
     * 预约送达时间
     */
    private String appointmentTime;
    /**
     * 收货人
     */
    private String receiverName;
    /**
     * 收货人手机号
     */
    private String receiverPhone;
    /**
     * 收货地址
     */
    private String receiverAddress;
    /**
     * 收货地址经度
     */
    private String receiverLongitude;
    /**
     * 收货地址纬度
     */
    private String receiverLatitude;

    /**
     * 备注
     */
    private String remark;

    /**
     * 取件码
     */
    private String pickUpNumber;

    /**
     * 下单时间
     */
    private String orderTime;

    /**
     * 实付金额
     */
    private BigDecimal totalAmount;
    /**
     * 原始金额
     */
    private BigDecimal originalAmount;
    /**
     * 配送费金额
     */
    private BigDecimal deliverAmount;
    /**
     * 包装费
     */
    private BigDecimal packageAmount;

    List<Group> groups;

    List<OrderActivities> orderActivities;

}
