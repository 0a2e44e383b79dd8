/*
 * Carries one customer order's details as a flat data object, with Swagger annotations describing
 * each field. Lombok @Data generates the getters, setters, equals, hashCode and toString. The
 * class holds no logic, and every field is null until it is set.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.vo.CapacityValuationVo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class CustomerOrderDetailVO {

    @ApiModelProperty(value = "订单ID")
    private Long id;

    @ApiModelProperty(value = "订单号")
    private String orderNo;

    @ApiModelProperty(value = "外卖平台ID")
    private Long deliveryDemandPlatformId;

    @ApiModelProperty(value = "外卖平台名称")
    private String takeawayPlatformName;

    @ApiModelProperty(value = "取货码")
    private String pickUpNumber;

    @ApiModelProperty(value = "预约时间")
    private Date appointmentTime;

    @ApiModelProperty(value = "订单状态")
    private Integer status;

    @ApiModelProperty(value = "收件信息字符串")
    private String receiveAddressInfo;

    @ApiModelProperty(value = "发件信息字符串")
    private String sendAddressInfo;

    @ApiModelProperty(value = "下单时间")
    private Date orderTime;

    @ApiModelProperty(value = "接单时间")
    private Date receiveTime;

    @ApiModelProperty(value = "发单时间")
    private Date sendTime;

    @ApiModelProperty(value = "期望上门时间")
    private Date visitingTime;

    @ApiModelProperty(value = "备注")
    private String remark;

    @ApiModelProperty(value = "订单结束时间")
    private Date endTime;

    /**
     * Money fields use BigDecimal, so amounts keep exact decimals. Compare them with compareTo,
     * because equals also checks scale, and 2.0 and 2.00 are not equal.
     */
    @ApiModelProperty(value = "配送费")
    private BigDecimal deliveryFee;

    @ApiModelProperty(value = "服务费")
    private BigDecimal serviceFee;

    @ApiModelProperty(value = "店铺名称")
    private String storeName;

    @ApiModelProperty(value = "外卖平台图片")
    private String deliveryDemandPlatformImage;

    @ApiModelProperty(value = "品类名称")
    private String categoryName;

    /**
     * Weight is a whole number of grams, so 1.5 kg is stored as 1500.
     */
    @ApiModelProperty(value = "物品重量 单位(g)")
    private Integer weight;

    @ApiModelProperty(value = "违约金")
    private BigDecimal deductFee;

    @ApiModelProperty(value = "取消原因")
    private String cancelReason;

    /**
     * The Lombok getter returns this list itself, so changes made through it reach this object.
     */
    @ApiModelProperty(value = "配送单信息")
    private List<CapacityValuationVo> deliveryOrderInfoVOList;

    @ApiModelProperty(value = "小费")
    private BigDecimal tip;

    @ApiModelProperty(value = "加价、临时溢价")
    private BigDecimal addFee;

    @ApiModelProperty(value = "优惠劵id")
    private Long couponsId;

    @ApiModelProperty(value = "配送平台费用，不含小费")
    private BigDecimal dispatchFee;

    @ApiModelProperty(value = "运力品牌名称")
    private String capacityName;

    /**
     * Unlike the Long ids, the store id is a String and is compared as text.
     */
    @ApiModelProperty(value = "门店id")
    private String storeId;

    @ApiModelProperty(value = "优惠券优惠金额")
    private BigDecimal couponDiscountAmount;

    @ApiModelProperty(value = "外卖平台订单号")
    private String outOrderId;

    /**
     * Holds only the code. Nothing here rejects values other than 1 or 2, or null.
     */
    @ApiModelProperty(value = "订单类型(1-收件, 2-送件)")
    private Integer type;
}
