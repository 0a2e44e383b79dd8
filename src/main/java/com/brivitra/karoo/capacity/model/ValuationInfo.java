/*
 * Swagger-described Lombok data pair holding a valuation amount string and the shop it belongs to.
 */
package com.brivitra.karoo.capacity.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("计价信息，金额令牌对象")
@Data
public class ValuationInfo {

    @ApiModelProperty(value = "计价信息金额数据")
    private String valuationInfo;

    @ApiModelProperty(value = "店铺ID")
    private String shopId;

}
