/*
 * MyBatis-Plus entity for one row of the add_price_setting table, a key/value pair tied to a
 * parent id; Lombok @Data generates the getters, setters, equals, hashCode and toString.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 加价&服务费配置表
 */
@Data
@TableName("add_price_setting")
@ApiModel(value = "AddPriceSetting对象", description = "加价&服务费配置表")
public class AddPriceSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     *主键id
     */
    @ApiModelProperty(value = "主键id")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     *加价key
     */
    private String addKey;

    /**
     *加价value
     */
    private String addValue;

    /**
     * Has no column annotation, so MyBatis-Plus maps it by its default field-to-column naming.
     */
    private Long addPriceId;
}
