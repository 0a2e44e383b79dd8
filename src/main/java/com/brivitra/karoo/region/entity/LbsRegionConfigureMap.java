/*
 * MyBatis-Plus entity for one row of lbs_region_configure_map, linking a local regionId to an
 * outRegionId of a given outRegionType. Lombok generates accessors whose setters return this for
 * chaining, plus equals, hashCode and toString over all four fields. @Excel marks the three link
 * columns for spreadsheet export and import, while id is filled by database auto-increment.
 */
package com.brivitra.karoo.region.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;

/**
 * <p>
 * lbs_region_configure_map
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@ApiModel(value = "lbs_region_configure_map对象", description = "lbs_region_configure_map")
@TableName(value = "lbs_region_configure_map")
public class LbsRegionConfigureMap implements Serializable {

    /**
     * Fixed serialization version; change it only if the serialized form must stop matching older
     * copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "id")
    private Long id;

    /**
     * regionId
     */
    @Excel(name = "regionId", width = 15)
    @ApiModelProperty(value = "regionId")
    private Long regionId;

    /**
     * outRegionId
     */
    @Excel(name = "outRegionId", width = 15)
    @ApiModelProperty(value = "outRegionId")
    private Long outRegionId;

    /**
     * outRegionType
     */
    @Excel(name = "outRegionType", width = 15)
    @ApiModelProperty(value = "outRegionType")
    private Integer outRegionType;

}
