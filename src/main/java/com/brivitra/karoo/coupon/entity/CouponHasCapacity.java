/*
 * Maps a row of coupon_has_capacity, which links one coupon batch to one capacity. A batch with
 * several capacities has one row for each pair. Lombok supplies accessors and field-based
 * equality.
 */
package com.brivitra.karoo.coupon.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 优惠券-运力关联实体
 */
@Data
@TableName("coupon_has_capacity")
@ApiModel(value="CouponHasCapacity对象", description="")
public class CouponHasCapacity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database fills in this key from its auto-increment id column.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty(value = "优惠券批次id")
    private Long couponBatchId;

    @ApiModelProperty(value = "运力id")
    private Long capacityId;
}
