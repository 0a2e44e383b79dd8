/*
 * Open application of a merchant in table open_application: an appid and secret linked to a
 * customer id, an izEnabled flag and timestamps. The id is assigned by the database on insert.
 * izEnabled is a Byte, so comparisons need a Byte or byte operand.
 */
package com.brivitra.karoo.openapplication.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 商户开放应用
 */
@Data
@TableName("open_application")
public class OpenApplication implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    /** 商户id */
    private Long customerId;
    private String appid;
    private String secret;
    /** 是否启用 */
    private Byte izEnabled;
    private Date createTime;
    private Date updateTime;
}
