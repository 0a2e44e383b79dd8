package com.brivitra.karoo.order.model;

import com.brivitra.karoo.capacity.vo.CostDetailVo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 配送订单估价接口返回
 */
@Data
public class QueryDeliveryOrderValuationVo {
    /**
     * 运力平台名称
    */
    @ApiModelProperty(value = "运力平台名称")
    private String distributionPlatformName;
    /**
     * 距离
    */
    @ApiModelProperty(value = "距离")
    private String totalDistance;
    /**
     * 预估价格
    */
    @ApiModelProperty(value = "预估价格")
    private String estimatedPrice;
    /**
     * 运力平台logo
     */
    @ApiModelProperty(value = "运力平台logo")
    private String capacityLogo;
    /**
     * 是否自运力:1-非自运力,2-自运力
     */
    @ApiModelProperty(value = "是否自运力:1-非自运力,2-自运力")
    private Integer izOwnCapacity;
    /**
     * 运力品牌ID
     */
    @ApiModelProperty(value = "运力品牌ID")
    private Long capacityTypeId;
    /**
     * 运力费用细节
     */
    @ApiModelProperty(value = "运力费用细节")
    private List<CostDetailVo> costDetailVos;

}
