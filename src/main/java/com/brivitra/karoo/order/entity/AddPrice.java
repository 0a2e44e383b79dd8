/*
 * Entity holding only an auto-increment id; with no @TableName, MyBatis-Plus derives its table
 * name from the class name.
 */
package com.brivitra.karoo.order.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import lombok.Data;

/**
 * 加价配置（其设置项见 AddPriceSetting.addPriceId）
 */
@Data
public class AddPrice implements Serializable {
    private static final long serialVersionUID = 1L;
    @TableId(type = IdType.AUTO)
    private Long id;
}
