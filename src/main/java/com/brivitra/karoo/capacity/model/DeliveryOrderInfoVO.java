/*
 * Lombok data holder returned by DeliveryOrderMapper.searchDeliveryOrderInfo. It describes a
 * delivery order's platform, courier, price, tip and send outcome, with Swagger annotations for
 * the API docs.
 */
package com.brivitra.karoo.capacity.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * callSuper = false limits equals and hashCode to this class's own fields.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DeliveryOrderInfoVO {

    @ApiModelProperty(value = "运力平台名称")
    private String distributionPlatformName;

    @ApiModelProperty(value = "配送员姓名")
    private String deliveryName;

    @ApiModelProperty(value = "配送员手机号")
    private String deliveryPhone;

    /**
     * Distance and estimated price are held as strings, while the discount and tip amounts are
     * BigDecimal.
     */
    @ApiModelProperty(value = "距离")
    private String totalDistance;

    @ApiModelProperty(value = "预估价格")
    private String estimatedPrice;

    @ApiModelProperty(value = "状态")
    private Integer status;

    @ApiModelProperty(value = "运力品牌logo")
    private String capacityTypeLogo;

    @ApiModelProperty(value = "运力logo")
    private String capacityLogo;

    @ApiModelProperty(value = "是否自运力:1-非自运力,2-自运力")
    private Integer izOwnCapacity;

    @ApiModelProperty(value = "运力品牌ID")
    private Long capacityTypeId;

    @ApiModelProperty(value = "计价令牌")
    private String valuationInfo;

    @ApiModelProperty(value = "运力平台优惠金额")
    private BigDecimal discountAmount;

    @ApiModelProperty(value = "小费")
    private BigDecimal tipAmount;

    /**
     * The platform id is a String here, whereas searchDeliveryOrderInfoByOrderNo takes it as a
     * Long.
     */
    @ApiModelProperty(value = "运力平台id")
    private String distributionPlatformId;

    @ApiModelProperty(value = "展示小费")
    private BigDecimal estimatedTipAmount;

    @ApiModelProperty(value = "是否发单成功: 0 失败 1 成功")
    private Integer izSendSuccess;
}
