/*
 * Filter criteria for an order search, with Lombok @Data supplying accessors; every field is a
 * wrapper type or list, so a filter left unset stays null.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 订单查询
 */
@Data
public class CustomerOrderQuery {
    private Integer version;
    /**
     * 客户id
     */
    private Long customerId;
    private String query;
    /**
     * 状态
     */
    @ApiModelProperty("状态")
    private Integer status;

    /**
     * Holds several status codes beside the single status field above; both carry the same Swagger
     * label.
     */
    @ApiModelProperty("状态")
    private List<Integer> states;

    /**
     * 订单编号
     */
    private String orderNo;

    /**
     * 平台id
     */
    private Long deliveryDemandPlatformId;

    private List<Long> storeIds;

    @ApiModelProperty("开始时间")
    private Date screenStartTime;

    @ApiModelProperty("结束时间")
    private Date screenEndTime;

    @ApiModelProperty("是否异常:0正常,1异常")
    private Integer izAbnormal;

    private String seq;
}
