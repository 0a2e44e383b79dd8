/*
 * Entity for the oss_file table; with ASSIGN_ID, MyBatis-Plus generates the id itself before
 * insert and stores it as a String, so no database auto-increment is used.
 */
package com.brivitra.karoo.oss.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 上传到 OSS 的文件
 */
@Data
@TableName("oss_file")
public class OSSFile implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String fileName;

    private String url;

    private Date createTime;
}
