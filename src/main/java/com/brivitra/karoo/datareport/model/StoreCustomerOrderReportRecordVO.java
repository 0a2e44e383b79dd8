/*
 * Describes one row of a store order report per user, with Swagger annotations labelling each
 * field for API docs and Lombok @Data generating accessors, equals, hashCode and toString.
 */
package com.brivitra.karoo.datareport.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel(description = "直属用户门店订单报表数据记录")
public class StoreCustomerOrderReportRecordVO {
    @ApiModelProperty("用户手机")
    private String phoneNum;
    @ApiModelProperty("门店名称")
    private String storeName;
    /**
     * The date is held as a String, so its format is set by whatever code fills it.
     */
    @ApiModelProperty("日期")
    private String dayString;
    @ApiModelProperty("订单数")
    private Integer orderNumber;
    @ApiModelProperty("订单金额")
    private BigDecimal orderAmount;
    @ApiModelProperty("所属销售")
    private String agentStaffName;
    @ApiModelProperty("所属代理商")
    private String agentName;
}
