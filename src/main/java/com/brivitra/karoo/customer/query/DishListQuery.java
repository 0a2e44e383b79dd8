/*
 * Request object for listing dishes, scoped by store, customer and delivery platform. Lombok @Data
 * generates the accessors, and the Swagger annotations document the fields.
 */
package com.brivitra.karoo.customer.query;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 查询菜品列表请求对象
 */
@Data
@ApiModel(value = "查询菜品列表请求对象")
public class DishListQuery {
    @ApiModelProperty(value="门店id")
    private Long storeId;
    @ApiModelProperty(value="商户id")
    private Long customerId;
    @ApiModelProperty(value="外卖平台 1:美团 2:饿了么 3:饿了么零售 ")
    private Long deliveryPlatformId;
    private Long printerSchemeId;
}
