/*
 * Maps the lbs_region_configure_map table through MyBatis-Plus, each row pairing a regionId with
 * an outRegionId and an outRegionType. Lombok generates getters and setters that return this for
 * chaining, and the Excel annotations give the 15-wide columns used for spreadsheet import and
 * export.
 */
package com.brivitra.karoo.system.entity;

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
 * @Description: lbs_region_configure_map对象
 */
@Data
@Accessors(chain = true)
@TableName("lbs_region_configure_map")
@ApiModel(value = "lbs_region_configure_map对象", description = "lbs_region_configure_map")
public class LbsRegionConfigureMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the id to the database's auto-increment on insert, so it stays null until
     * then.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty("id")
    private java.lang.Long id;
    @Excel(name = "regionId", width = 15)
    @ApiModelProperty("regionId")
    private java.lang.Long regionId;
    @Excel(name = "outRegionId", width = 15)
    @ApiModelProperty("outRegionId")
    private java.lang.Long outRegionId;
    @Excel(name = "outRegionType", width = 15)
    @ApiModelProperty("outRegionType")
    private java.lang.Integer outRegionType;
}
