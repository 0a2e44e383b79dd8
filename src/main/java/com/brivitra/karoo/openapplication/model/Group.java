/*
 * Holds one named group of goods within an order, with bean-validation rules and the same JSON key
 * names under both fastjson and Jackson.
 */
package com.brivitra.karoo.openapplication.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
public class Group {

    /**
     * Null or whitespace-only names are rejected, and names longer than ten characters fail
     * validation.
     */
    @NotBlank(message = "分组名称未传入")
    @Length(max = 10, message = "最大传入10位")
    @JSONField(name = "name")
    @JsonProperty("name")
    @ApiModelProperty("分组名称（如1号口袋）")
    private String name;


    /**
     * Null or empty lists fail validation.
     */
    @NotEmpty(message = "必须传入订单详细信息未传入")
    @JSONField(name = "goods")
    @JsonProperty("goods")
    @ApiModelProperty("订单详情信息")
    List<Goods> goods;
}
