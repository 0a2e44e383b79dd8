/*
 * Row of table coupon_has_region that links one coupon batch id to one region code. The database
 * assigns the id on insert, since it uses IdType.AUTO.
 */
package com.brivitra.karoo.coupon.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

@Data
@TableName("coupon_has_region")
public class CouponHasRegion {
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long couponBatchId;
    private String code;
}
