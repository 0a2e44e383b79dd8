/*
 * Maps one row of add_list_and_white_list: an owner id, the kind of owner, a whitelist flag, a
 * cost type and an amount, which the list service queries by these columns.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Chained setters return this, so calls can be strung together.
 */
@Data
@Accessors(chain = true)
@TableName("add_list_and_white_list")
@ApiModel(value="add_list_and_white_list 对象", description="add_list_and_white_list")
public class AddListAndWhiteList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left null before insert; the database fills it in.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "主键id")
    private Long id;

    @ApiModelProperty(value = "用户ID或代理商ID")
    private Long customerIdOrAgentId;

    @ApiModelProperty(value = "是否白名单 0-否 1-是")
    private Integer izWhiteList;

    @ApiModelProperty(value = "用户类型 0-用户 1-代理商")
    private Integer userType;

    @ApiModelProperty(value = "费用类型:1-加价,2-服务费")
    private Integer costType;

    @ApiModelProperty(value = "加价")
    private BigDecimal addAmount;

}
