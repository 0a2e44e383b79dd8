/*
 * Lists the two response parameter formats, each paired with its lowercase type string.
 */
package com.brivitra.karoo.openapplication.constant;

/**
 * 返回参数格式
 */
public enum FormatEnum {
    /**
     * 表单
     */
    FORM("form"),
    /**
     * JSON格式
     */
    JSON("json");
    public final String type;

    FormatEnum(final String type) {
        this.type = type;
    }
}
