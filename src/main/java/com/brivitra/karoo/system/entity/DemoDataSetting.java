/*
 * Serializable name/value setting row, both held as strings, with an id assigned by database
 * auto-increment and a fixed serialVersionUID of 1.
 */
package com.brivitra.karoo.system.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;

/**
 * 演示数据设置
 */
@Data
public class DemoDataSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private String name;

    private String value;
}
