/*
 * Carries one selectable delivery-capacity platform option, with its id, display name and logo, as
 * a Lombok data object documented for Swagger.
 */
package com.brivitra.karoo.capacity.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value="运力类型可选值VO")
@Data
public class CapacityTypeItemVo {

    @ApiModelProperty(value="运力平台id")
    private Long capacityTypeId;

    @ApiModelProperty(value="运力平台名称")
    private String capacityTypeName;

    @ApiModelProperty(value="运力平台logo")
    private String logo;

}
