/*
 * Two customer kinds with integer codes: 0 for consumers and 1 for businesses.
 */
package com.brivitra.karoo.contants;

/**
 * 客户类型
 */
public enum CustomerTypeEnum {

    CONSUMER("用户", 0),
    BUSINESS("商家", 1);

    public final String name;
    public final Integer value;

    private CustomerTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
