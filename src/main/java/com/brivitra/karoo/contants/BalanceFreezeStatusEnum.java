/*
 * States of a frozen balance: 0 while frozen, 1 once fully released, and 2 once the frozen amount
 * has been deducted.
 */
package com.brivitra.karoo.contants;

/**
 * 余额冻结状态
 */
public enum BalanceFreezeStatusEnum {
    FREEZE("冻结中", 0),
    ALL_UNFREEZE("已全部解冻", 1),
    CUTED_FREEZE("已扣款", 2);

    public final String name;
    public final Integer value;

    BalanceFreezeStatusEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
