/*
 * Row of table lbs_region that forms a region tree: each row names its parent through ret and
 * records its level, so following ret upward leads to the top of the tree.
 */
package com.brivitra.karoo.region.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 区域信息：省(ret 指向根 1)、市、区县，ret 为上级 id
 */
@Data
@Accessors(chain = true)
@TableName(value = "lbs_region")
public class LbsRegion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key, assigned by the database on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String code;

    private String name;

    private String fullName;

    /** 上级区域 id，0 为顶级 */
    private Long ret = 0L;

    /** 级别 LbsRegionLevelEnum */
    private Integer level;
}
