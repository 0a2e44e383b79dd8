/*
 * Pairs a capacity type's id and name with its default-selected and shielded flags.
 */
package com.brivitra.karoo.capacity.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class UsableCapacityByConfigVo {

    @ApiModelProperty("运力名称")
    private String capacityName;

    @ApiModelProperty("运力id")
    private Long capacityTypeId;

    /**
     * These are boxed Booleans, so either may be null when unset.
     */
    @ApiModelProperty("是否默认勾选")
    private Boolean defaultIs;

    @ApiModelProperty("是否屏蔽")
    private Boolean shieldIs;
}
