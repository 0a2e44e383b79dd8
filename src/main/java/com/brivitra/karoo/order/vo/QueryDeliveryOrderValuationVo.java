/*
 * Describes one delivery platform's quote for an order: its name, logo, distance, estimated price,
 * own-capacity flag, brand id and itemised costs.
 */
package com.brivitra.karoo.order.vo;

import com.brivitra.karoo.capacity.vo.CostDetailVo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class QueryDeliveryOrderValuationVo {

    @ApiModelProperty(value = "运力平台名称")
    private String distributionPlatformName;

    /**
     * Distance and the estimated price are strings, so units and rounding are set by whoever fills
     * them.
     */
    @ApiModelProperty(value = "距离")
    private String totalDistance;

    @ApiModelProperty(value = "预估价格")
    private String estimatedPrice;

    @ApiModelProperty(value = "运力平台logo")
    private String capacityLogo;

    @ApiModelProperty(value = "是否自运力:1-非自运力,2-自运力")
    private Integer izOwnCapacity;

    @ApiModelProperty(value = "运力品牌ID")
    private Long capacityTypeId;

    @ApiModelProperty(value = "运力费用细节")
    private List<CostDetailVo> costDetailVos;
}
