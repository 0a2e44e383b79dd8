/*
 * Row of capacity_preference_config: each row holds a customer id, a config type code, a capacity
 * type id, a capacity id (capcityId) and a rider type, with an enable flag and timestamps.
 */
package com.brivitra.karoo.capacity.entity;

import java.util.Date;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("capacity_preference_config")
public class CapacityPreferenceConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database-generated id, null before insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private Long customerId;
    private Integer configType;
    private Long capacityTypeId;
    private Long capcityId;
    private Integer riderType;
    private Integer enable;
    private Date createTime;
    private Date updateTime;
}
