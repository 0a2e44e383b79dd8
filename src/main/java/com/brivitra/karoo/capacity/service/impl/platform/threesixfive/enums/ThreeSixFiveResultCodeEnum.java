/*
 * Result codes held as strings, so a check must compare getValue() with ThreeSixFiveResponse's
 * string errorcode using equals, not ==.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.enums;

/**
 * 365 接口返回码
 */
public enum ThreeSixFiveResultCodeEnum {
    /**
     * SUCCESS is "0", while a balance query reports success as "1". A balance check must therefore
     * test QUERY_BALANCE_SUCCESS rather than SUCCESS.
     */
    SUCCESS("成功", "0"),
    QUERY_BALANCE_SUCCESS("查询余额成功", "1"),
    TOKEN_INVALID("token失效", "-2");

    private final String name;
    private final String value;

    ThreeSixFiveResultCodeEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
