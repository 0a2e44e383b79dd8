/*
 * Links a recharge rule to a coupon card batch, with the number of coupons given and timestamps.
 */
package com.brivitra.karoo.marketing.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import java.util.Date;
import lombok.Data;

@Data
public class RechargeRuleHasCoupon {
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long rechargeRuleId;
    private Long couponCardBatchId;
    private Integer giftCouponNum;
    private Date createTime;
    private Date updateTime;
}
