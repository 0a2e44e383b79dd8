/*
 * Entity with only an auto-increment id and no @TableName, so MyBatis-Plus maps it to a table
 * named after the class.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import lombok.Data;

/**
 * 顾客投诉
 */
@Data
public class CustomerComplaint implements Serializable {
    private static final long serialVersionUID = 1L;
    @TableId(type = IdType.AUTO)
    private Long id;
}
