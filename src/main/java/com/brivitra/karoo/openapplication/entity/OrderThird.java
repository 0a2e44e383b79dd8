/*
 * Entity for the order_third table, one row per order a third party submits, linking the platform
 * order number to the caller's own number, pass-through data and callback address.
 */
package com.brivitra.karoo.openapplication.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 第三方抛单记录
 */
@Data
@TableName("order_third")
public class OrderThird implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the id to the database auto-increment, so it stays null until the row is
     * inserted.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private String appid;
    /** 平台订单号 */
    private String orderNumber;
    /** 第三方订单号 */
    private String outOrderNumber;
    /** 透传字段 */
    private String extend;
    /** 回调地址 */
    private String notifyUrl;
    /** OrderThirdType */
    private Integer type;
    private Date createTime;
    private Date updateTime;
}
