/*
 * Carries a request to assign dishes to a print scheme; bean validation rejects a missing scheme
 * id or dish list, though an empty list still passes @NotNull.
 */
package com.brivitra.karoo.customer.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * 分配菜品请求对象
 */
@ApiModel("分配菜品")
@Data
public class DishAllocatedCommand {
    @ApiModelProperty("打印方案id")
    @NotNull(message = "请选择打印方案")
    private Long printerSchemeId;

    @ApiModelProperty("菜品id数组")
    @NotNull(message = "请选择需要的菜品")
    private List<Long> dishList;

    /**
     * Has no validation or Swagger annotation, so it may be null.
     */
    private Long deliveryPlatformId;
}
