/*
 * MyBatis-Plus entity for one valuation_rules row. @Accessors(chain = true) makes each Lombok
 * setter return this, so setters can be chained, and only the fields carrying @Excel take part in
 * jeecg POI spreadsheet import or export.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;

/**
 * 计价规则实体
 */
@Data
@Accessors(chain = true)
@TableName("valuation_rules")
@ApiModel(value = "valuation_rules对象", description = "valuation_rules")
public class ValuationRules implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database-generated auto-increment key, so leave it null on insert and MyBatis-Plus reads the
     * generated value back into it.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty("主键ID")
    private Integer id;

    @Excel(name = "运力平台id", width = 15)
    @ApiModelProperty("运力平台id")
    private Integer distributionPlatformId;

    @ApiModelProperty("品类")
    private String category;

    /**
     * Weight, time interval, area and distance are all kept as free text, so no unit or range is
     * checked here.
     */
    @ApiModelProperty("重量 ")
    private String weight;

    @ApiModelProperty("时间区间 ")
    private String timeInterval;

    @ApiModelProperty("地区 ")
    private String area;

    @Excel(name = "距离", width = 15)
    @ApiModelProperty("距离")
    private String distance;

    @Excel(name = "基准价", width = 15)
    @ApiModelProperty("基准价")
    private BigDecimal benchmarkPrice;

    @Excel(name = "新增规则", width = 15)
    @ApiModelProperty("新增规则")
    private String newRules;

}
