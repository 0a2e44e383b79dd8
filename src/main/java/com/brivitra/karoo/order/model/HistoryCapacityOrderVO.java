/*
 * Describes one past dispatch of an order to a delivery capacity platform: brand, status,
 * distance, price with its cost breakdown, send time, platform order number and send outcome, with
 * Lombok accessors.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.vo.CostDetailVo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@ApiModel(value = "历史发单运力")
public class HistoryCapacityOrderVO {
    @ApiModelProperty(value = "运力品牌 dictCode :capacity_type")
    private Long capacityTypeId;

    /**
     * Codes run 0 awaiting dispatch, 1 awaiting acceptance, 2 awaiting pickup, 3 in delivery, 4
     * completed, 5 cancelled.
     */
    @ApiModelProperty(value = "状态:0-待发单,1-待接单,2-待取货,3-配送中,4-已完成5-已取消 dictCode:customer_order_status")
    private Integer status;

    @ApiModelProperty(value = "距离")
    private String distance;

    @ApiModelProperty(value = "价格")
    private BigDecimal price;

    @ApiModelProperty(value = "描述")
    private List<CostDetailVo> costDetailVoList;

    @ApiModelProperty(value = "运力平台发单时间")
    private Long deliverySendTime;

    @ApiModelProperty(value = "运力平台订单号")
    private String platOrderNo;

    /**
     * Read together with izSendSuccess, where 0 means the send failed and 1 means it succeeded.
     */
    @ApiModelProperty(value = "发单失败原因")
    private String failSendReason;

    @ApiModelProperty("是否发单失败 0：失败 1：成功")
    private Integer izSendSuccess;
}
