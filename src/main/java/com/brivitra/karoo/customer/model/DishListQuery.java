/*
 * Filter for listing dishes by store, merchant, delivery platform and print scheme; no field
 * carries a validation annotation, so each may be null.
 */
package com.brivitra.karoo.customer.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 *  查询菜品请求对象
 */
@ApiModel("查询菜品列表请求对象")
@Data
public class DishListQuery {
    @ApiModelProperty("门店id")
    private Long storeId;
    @ApiModelProperty("商户id")
    private Long customerId;
    @ApiModelProperty("外卖平台 1:美团 2:饿了么 3:饿了么零售 ")
    private Long deliveryPlatformId;
    private Long printerSchemeId;
}
