/*
 * Entity for the order_history table, one row per status change with a note and time; because
 * orderId can refer to either kind of order, read it together with orderType.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * 订单历史（状态轨迹）
 */
@Data
@TableName("order_history")
public class OrderHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    @TableId(type = IdType.AUTO)
    private Long id;
    /** 顾客订单或配送单id */
    private Long orderId;
    /** OrderTypeEnum */
    private Integer orderType;
    private Integer status;
    private String note;
    private Date createTime;
}
