/*
 * Carries two dish counts that Lombok gives accessors to and Swagger labels.
 */
package com.brivitra.karoo.customer.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 *菜品数量统计
 */
@Data
public class DishCountVO {
    @ApiModelProperty("总菜品")
    private Integer dishTotal;

    @ApiModelProperty("未分配菜品")
    private Integer unallocated;

}
