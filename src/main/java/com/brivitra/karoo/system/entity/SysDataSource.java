/*
 * Serializable record of a data source's connection settings: code, name, database type, driver,
 * URL, username and password; its string id is generated by MyBatis-Plus on insert (ASSIGN_ID)
 * rather than by the database.
 */
package com.brivitra.karoo.system.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;

/**
 * 多数据源管理
 */
@Data
public class SysDataSource implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String code;

    private String name;

    private String dbType;

    private String dbDriver;

    private String dbUrl;

    private String dbUsername;

    private String dbPassword;
}
