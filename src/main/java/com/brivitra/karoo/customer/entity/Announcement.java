/*
 * MyBatis-Plus entity for the announcement table. Lombok generates accessors, Excel annotations
 * label columns for spreadsheet import and export, and Swagger annotations document each field;
 * every status field is a small integer code.
 */
package com.brivitra.karoo.customer.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * With chain = true, setters return this, so new Announcement().setTitle(t).setSendType(1) builds
 * a record in one expression.
 */
@Data
@Accessors(chain = true)
@TableName("announcement")
@ApiModel(value = "announcement对象", description = "announcement")
public class Announcement implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left null before insert; the database assigns it by auto-increment.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty("主键")
    private Long id;

    @Excel(name = "发送者", width = 15)
    @ApiModelProperty("发送者")
    private String senderId;

    @Excel(name = "标题", width = 15)
    @ApiModelProperty("标题")
    private String title;

    @Excel(name = "内容", width = 15)
    @ApiModelProperty("内容")
    private String content;

    @Excel(name = "消息类型(0:活动 1:公告 2:通知)", width = 15)
    @ApiModelProperty("消息类型(0:活动 1:公告 2:通知)")
    private Integer messageType;

    /**
     * Codes are 0 for agents (and system users), 1 for users, and 2 for everyone.
     */
    @Excel(name = "发送范围(0:代理 1:用户 2：所有人)", width = 15)
    @ApiModelProperty("发送范围(0:代理，系统用户 1:用户  2:全部)")
    private Integer sendRange;

    @Excel(name = "发送数量(0:全部 1:导入列表)", width = 15)
    @ApiModelProperty("发送数量(0:全部 1:导入列表)")
    private Integer sendNum;

    @Excel(name = "发送方式(0:及时发送 1:定时发送 )", width = 15)
    @ApiModelProperty("发送方式(0:及时发送 1:定时发送 )")
    private Integer sendType;

    /**
     * The codes are inverted from the usual flag sense: 0 means already sent and 1 means pending.
     */
    @Excel(name = "发送状态(0:已发送 1:未发送)", width = 15)
    @ApiModelProperty("发送状态(0:已发送 1:未发送)")
    private Integer sendStatus;

    /**
     * Likewise 0 marks a deleted row and 1 a live one.
     */
    @Excel(name = "删除状态(0:已删除 1:未删除)", width = 15)
    @ApiModelProperty("删除状态(0:已删除 1:未删除)")
    private Integer izDelete;

    @Excel(name = "接收者的id列表", width = 15)
    @ApiModelProperty("接收者的id列表")
    private String receiverIds;

    /**
     * 0 means activated and 1 means not activated.
     */
    @Excel(name = "激活标识", width = 15)
    @ApiModelProperty("激活标识 0：已激活 1：未激活")
    private Integer activateFlag;

    @Excel(name = "导入列表路径", width = 15)
    @ApiModelProperty("导入列表路径")
    private String filePath;

    /**
     * Only the day survives JSON output, read in GMT+8, so a time of 14:30 renders as just its
     * date.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("创建日期")
    private Date createTime;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("更新日期")
    private Date updateTime;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("发送日期")
    private Date sendTime;

}
