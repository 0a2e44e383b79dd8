/*
 * Holds one row of a per-user order report: order count and amounts per day, with store, staff and
 * agent names. Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.brivitra.karoo.datareport.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@ApiModel(description = "用户订单报表数据记录")
@Data
public class UserOrderReportRecordVO {

    @ApiModelProperty("用户手机")
    private String phoneNum;

    @ApiModelProperty("首个门店名称")
    private String firstStoreName;

    @ApiModelProperty("日期")
    private String day;

    @ApiModelProperty("订单数")
    private Integer orderNumber;

    @ApiModelProperty("订单金额")
    private BigDecimal orderAmount;

    @ApiModelProperty("佣金金额")
    private BigDecimal commissionAmount;

    @ApiModelProperty("所属销售")
    private String staffName;

    /**
     * Kept apart from affiliatedAgentName, so the owning agent and the commission agent can hold
     * different names.
     */
    @ApiModelProperty("所属代理商")
    private String agentName;

    @ApiModelProperty("佣金归属代理商")
    private String affiliatedAgentName;
}
