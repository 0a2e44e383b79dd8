/*
 * Account owner kinds with display names and integer codes 0 to 2, where each value equals the
 * ordinal.
 */
package com.brivitra.karoo.contants;

/**
 * 账户类型
 */
public enum AccountTypeEnum {
    CUSTOMER("客户", 0),
    AGENT("代理商", 1),
    HEAD_QUARTER("总部", 2);

    public final String name;
    public final Integer value;

    AccountTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
