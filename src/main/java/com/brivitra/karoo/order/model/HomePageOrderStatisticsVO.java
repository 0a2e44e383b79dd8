/*
 * Groups the home page order statistics into one response: today's new and historical order
 * figures, seven-day order counts and amounts, and a list of today's order sources.
 */
package com.brivitra.karoo.order.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class HomePageOrderStatisticsVO {
    /**
     * todayNewOrder and historyOrder share OrderStatisticsVO, so any change to that type alters
     * both figures.
     */
    @ApiModelProperty(value = "今日新增")
    private OrderStatisticsVO todayNewOrder;

    @ApiModelProperty(value = "历史订单")
    private OrderStatisticsVO historyOrder;

    @ApiModelProperty(value = "七日订单数")
    private NearlySevenDaysOrderSumVO nearlySevenDaysOrderSumVO;

    @ApiModelProperty(value = "七日订单金额")
    private NearlySevenDaysAmountVO nearlySevenDaysAmountVO;

    @ApiModelProperty(value = "订单来源统计")
    private List<TodayOrderSourceVO> todayOrderSourceVOList;

}
