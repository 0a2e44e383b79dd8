/*
 * Shop id and name with snake_case JSON keys.
 */
package com.brivitra.karoo.capacity.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@ApiModel(value = "顺丰店铺")
@Data
public class ShunFengShopVO {

    /**
     * Both annotations keep the key shop_id whether Jackson or fastjson does the mapping.
     */
    @JsonProperty("shop_id")
    @JSONField(name="shop_id")
    private String shopId;

    @JsonProperty("shop_name")
    @JSONField(name="shop_name")
    private String shopName;
}
