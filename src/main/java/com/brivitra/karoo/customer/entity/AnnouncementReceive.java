/*
 * Per-receiver record of an announcement that links announcementId to a receiverId string and
 * tracks the read state and an izDelete flag. It has no @TableName, so MyBatis-Plus derives its
 * table from the class name.
 */
package com.brivitra.karoo.customer.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 公告接收记录
 */
@Data
public class AnnouncementReceive implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private Long announcementId;
    private String receiverId;
    /** 0:未读 1:已读 */
    private Integer readFlag;
    private Integer izDelete;
    private Date createTime;
}
