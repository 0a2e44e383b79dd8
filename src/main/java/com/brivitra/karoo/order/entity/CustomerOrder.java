/*
 * Entity for the customer_order table: the merchant's order with its sender and receiver address
 * JSON, fee breakdown, status and timestamps. @Accessors(chain = true) makes each setter return
 * this, so setters can be chained. SendOrderCommand extends this class to add the delivery orders.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("customer_order")
public class CustomerOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long customerId;

    private Long couponsId;

    /**
     * Business order number, kept apart from the auto-increment id; service methods such as
     * selectCustomerOrderByOrderNo take this string form.
     */
    private String orderNo;

    private Long distributionPlatformId;

    private BigDecimal deliveryFee;
    private Long storeId;
    /** CustomerOrderStatusEnum */
    private Integer status;
    /** 外卖平台订单号 */
    private String outOrderId;
    /** DeliveryDemandPlatformEnum，0 为手动订单 */
    private Long deliveryDemandPlatformId;
    /** 预约发单时间 */
    private Date appointmentTime;
    /** 预约取件时间 */
    private Date visitingTime;
    private BigDecimal tip;
    private Long goodsTypeId;
    /** 克 */
    private Integer weight;
    private String remark;
    private String pickUpNumber;
    /** CustomerAddress JSON */
    private String sendAddressInfo;
    /** CustomerAddress JSON */
    private String receiveAddressInfo;
    /**
     * All amounts are BigDecimal for exact decimal values; compare them with compareTo or signum,
     * because equals also compares scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal originalPrice;
    private BigDecimal serviceFee;
    private BigDecimal addFee;
    private BigDecimal dispatchFee;
    private BigDecimal couponDiscountAmount;
    /** 取消扣除的违约金 */
    private BigDecimal deductFee;
    private Integer izAbnormal;
    private String abnormalReason;
    private String cancelReason;
    private Date orderTime;
    private Date receiveTime;
    private Date sendTime;
    private Date endTime;
    private Date createTime;
}
