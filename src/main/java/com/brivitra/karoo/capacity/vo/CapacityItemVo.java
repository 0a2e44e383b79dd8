/*
 * Describes one selectable capacity option for API responses, with an id, a display name and a
 * logo. Lombok generates the accessors.
 */
package com.brivitra.karoo.capacity.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("运力可选值VO")
@Data
public class CapacityItemVo {


    @ApiModelProperty("运力id")
    private Long capacityId;

    @ApiModelProperty("运力名称")
    private String capacityName;

    @ApiModelProperty("运力logo")
    private String logo;

}
