package com.brivitra.karoo.order.model;

import lombok.Data;

/**
 * 描述：今日各个来源的订单
 *
 **/
@Data
public class TodayOrderSourceVO {
    /**
     * 配送需求平台
     */
    private String deliveryDemandPlatformName;
    /**
     * 订单数
     */
    private Integer orderNum;
}
