/*
 * Holds the filters for the direct-customer store order report. It extends the jeecg Page type, so
 * paging settings travel in the same object as phone, store, staff, agent and completion-time
 * filters.
 */
package com.brivitra.karoo.datareport.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.jeecg.common.util.Page;

/**
 * 所有直属用户门店订单报表查询VO
 */
@Data
@ApiModel(description = "直属用户门店订单报表查询VO")
public class QueryStoreCustomerOrderReportVO extends Page {

    @ApiModelProperty(value = "用户手机")
    private String phoneNum;

    @ApiModelProperty(value = "门店名称")
    private String storeName;

    @ApiModelProperty(value = "所属销售")
    private String agentStaffName;

    @ApiModelProperty(value = "所属代理商")
    private String agentName;

    @ApiModelProperty(value = "订单完成开始时间")
    private Long startTime;

    /**
     * Hidden from the API documentation like the other hidden fields, so clients are not expected
     * to set it; it sits beside startTime as a day-string form.
     */
    @ApiModelProperty(hidden = true)
    private String startDayString;

    @ApiModelProperty(value = "订单完成结束时间")
    private Long endTime;

    @ApiModelProperty(hidden = true)
    private String endDayString;

    /**
     * 查询用户代理商ID
     */
    @ApiModelProperty(hidden = true)
    private Long agentId;

}
