/*
 * Lombok-generated accessors expose one one-touch delivery order row for a merchant back-office
 * list, adding platform, pickup, recipient and ownership fields to those inherited from
 * OrderOneBaseVO.
 */
package com.brivitra.karoo.takeaway.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * @Description: 第三方配送商家后台 一键配送订单 VO
 */
@Data
public class OrderOneTouchListVO extends OrderOneBaseVO {
    // 主键
    private Long id;

    @ApiModelProperty("送货需求平台图片")
    private String deliveryDemandPlatformImage;

    @ApiModelProperty("送货需求平台名称")
    private String deliveryDemandPlatformName;

    @ApiModelProperty("取货码")
    private String pickUpNumber;

    /**
     * Holds the codes 0 to 5 listed in the annotation; being an Integer, it stays null when unset.
     */
    @ApiModelProperty("订单状态:0-待发单,1-待接单,2-待取货,3-配送中,4-已完成5-已取消")
    private Integer status;

    @ApiModelProperty("收件人名称")
    private String receiveName;

    /**
     * Several contact numbers travel as a list rather than one string.
     */
    @ApiModelProperty("手机号码")
    private List<String> phoneList;

    private String receiveAddress;

    @ApiModelProperty("是否自提订单")
    private Integer izDelivery;

    @ApiModelProperty("所属门店")
    private String storeName;

    @ApiModelProperty("所属代理")
    private String affiliatedAgentName;

    @ApiModelProperty("所属销售")
    private String agentStaffName;
}
