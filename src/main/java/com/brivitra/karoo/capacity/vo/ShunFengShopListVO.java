/*
 * Holds a list of shop entries, described for Swagger as a shop list.
 */
package com.brivitra.karoo.capacity.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel(value = "顺丰店铺列表")
@Data
public class ShunFengShopListVO {

    /**
     * Left null until set, since there is no empty-list default.
     */
    @ApiModelProperty(value = "顺丰店铺")
    private List<ShunFengShopVO> shops;
}
