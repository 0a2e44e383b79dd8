/*
 * Pairs a rider vehicle type code with its display name as a selectable option.
 */
package com.brivitra.karoo.capacity.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("骑手类型可选值VO")
@Data
public class CapacityRiderTypeVo {

    @ApiModelProperty("类型 0：电动车/摩托车  1：汽车")
    private Integer type;

    @ApiModelProperty("骑手类型名称")
    private String capacityRiderTypeName;
}
