/*
 * Row of table lbs_out_region that ties an outside region code and name to a type number; chained
 * setters return this, so several can be called in one expression.
 */
package com.brivitra.karoo.region.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 第三方区域信息
 */
@Data
@Accessors(chain = true)
@TableName(value = "lbs_out_region")
public class LbsOutRegion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left null on insert; MyBatis-Plus writes the database's auto-increment value back here.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String code;

    private String name;

    /** 第三方类型 LbsOutRegionTypeEnum */
    private Integer type;
}
