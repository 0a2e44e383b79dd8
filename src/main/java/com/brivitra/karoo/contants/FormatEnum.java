/*
 * Request body formats, each carrying its lowercase name in the public type field.
 */
package com.brivitra.karoo.contants;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum FormatEnum {

    /**
     * FORM格式
     */
    FORM("form"),

    /**
     * JSON格式
     */
    JSON("json");

    public final String type;
}
