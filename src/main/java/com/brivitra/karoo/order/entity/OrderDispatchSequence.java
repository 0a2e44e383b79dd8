/*
 * MyBatis-Plus entity for table order_dispatch_sequence: each row ties a distribution platform id
 * to text fields for area, category and time interval, plus ordering values. Lombok supplies
 * accessors with chained setters.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;

/**
* order_dispatch_sequence 实体对象
*/
@Data
@Accessors(chain = true)
@TableName("order_dispatch_sequence")
@ApiModel(value="order_dispatch_sequence对象", description="order_dispatch_sequence")
public class OrderDispatchSequence implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "主键ID")
    private Long id;

    @Excel(name = "运力平台id", width = 15)
    @ApiModelProperty(value = "运力平台id")
    private Long distributionPlatformId;

    @ApiModelProperty(value = "地区 ")
    private String area;

    @ApiModelProperty(value = "品类 ")
    private String category;

    @ApiModelProperty(value = "时间区间 ")
    private String timeInterval;

    @Excel(name = "新增规则", width = 15)
    @ApiModelProperty(value = "新增规则")
    private String newRules;

    /**
     * Three separate order values follow: a general one plus one each for speed mode and
     * money-saving mode; as Integer each may be null.
     */
    @ApiModelProperty(value = "发单顺序")
    private Integer sequence;

    @ApiModelProperty(value = "极速模式顺序")
    private Integer speedModeSequence;

    @ApiModelProperty(value = "省钱模式顺序")
    private Integer moneySavingModeSequence;
}
