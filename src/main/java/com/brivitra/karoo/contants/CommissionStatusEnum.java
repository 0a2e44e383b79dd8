/*
 * Commission settlement status, where 0 means unsettled and 1 means settled. Both the display name
 * and the boxed Integer code sit in private fields and are read through getters.
 */
package com.brivitra.karoo.contants;

/**
 * 佣金结算状态
 */
public enum CommissionStatusEnum {
    COMMISSION_STATUS_UNLIQUIDATED("未结算", 0),
    COMMISSION_STATUS_LIQUIDATED("已结算", 1);

    private final String name;
    private final Integer value;

    CommissionStatusEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }
}
