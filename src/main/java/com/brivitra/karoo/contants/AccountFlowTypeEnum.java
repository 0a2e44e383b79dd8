/*
 * Account flow types, each pairing a display name with an integer code. The codes run 1 to 9 in
 * declaration order, so each value equals the ordinal plus one.
 */
package com.brivitra.karoo.contants;

/**
 * 账户流水类型
 */
public enum AccountFlowTypeEnum {
    RECHARGE("充值", 1),
    CONSUME_CUT("消费扣款", 2),
    CONSUME_BREAK_CUT("违约扣款", 3),
    REFUND("退款", 4),
    COUPON_BUY("购买优惠券", 5),
    BALANCE_ADD("余额增加", 6),
    BALANCE_CUT("余额减少", 7),
    OTHER_BALANCE_ADD("其他余额增加", 8),
    OTHER_BALANCE_SUB("其他余额减少", 9);

    public final String name;
    public final Integer value;

    AccountFlowTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
