/*
 * Maps one row of the capacity_sub_brand table, naming a sub-brand with a code under a capacity
 * type; it is set up the same way as the other persisted entities.
 */
package com.brivitra.karoo.capacity.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;

@Data
@Accessors(chain = true)
@TableName("capacity_sub_brand")
@ApiModel(value="capacity_sub_brand对象", description="capacity_sub_brand")
public class CapacitySubBrand implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database generates this Integer key, unlike the Long keys used on capacity_store.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty("id")
    private Integer id;

    /**
     * Groups the sub-brand under a capacity type by that type's id.
     */
    @Excel(name = "运力类型id", width = 15)
    @ApiModelProperty("运力类型id")
    private Integer capacityTypeId;

    @Excel(name = "子品牌名称", width = 15)
    @ApiModelProperty("子品牌名称")
    private String subBrandName;

    @Excel(name = "子品牌代号", width = 15)
    @ApiModelProperty("子品牌代号")
    private String subBrandCode;

}
