/*
 * Holds one estimated coupon's amount and identifier as plain data.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import lombok.Data;

/**
 * 预估优惠券信息
 *
 */
@Data
public class EstimateCouponDetail {
    private Integer coupon_amount;
    private String  coupon_id;
}
