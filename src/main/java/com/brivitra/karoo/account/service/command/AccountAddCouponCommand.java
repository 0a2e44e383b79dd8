/*
 * Carries the input for adding coupons to an account: a list of maps from coupon batch id to
 * quantity, plus purchase and headquarters-distribution flags.
 */
package com.brivitra.karoo.account.service.command;

import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class AccountAddCouponCommand {
    /*核销的卡券id+核销数量*/
    private List<Map<Long,Integer>> couponCardBatchList;
    /*账户id*/
    private Long accountId;
    /*是否采购*/
    private Boolean izBuy;
    /*如果是采购，则这个是充值业务订单id*/
    private Long rechargeBusinessOrderId;
    /*是否是总部分配（false表示自己采购，true则是总部分配）*/
    private Boolean izHeadQuarterDistribute;
}
