/*
 * Gray-release component record with name, code and version strings, timestamps, chained setters
 * and a database-generated id. It has no @TableName, so MyBatis-Plus derives the table from the
 * class name.
 */
package com.brivitra.karoo.grayrelease.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 组件实体表（灰度发布的组件）
 */
@Data
@Accessors(chain = true)
public class Component implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private String name;

    private String code;

    private String version;

    private Date createTime;

    private Date updateTime;
}
