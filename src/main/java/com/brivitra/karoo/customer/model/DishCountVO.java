/*
 * Holds two dish counts: the total and how many are still unallocated.
 */
package com.brivitra.karoo.customer.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class DishCountVO {
    @ApiModelProperty("总菜品")
    private Integer dishTotal;

    @ApiModelProperty("未分配菜品")
    private Integer unallocated;
}
