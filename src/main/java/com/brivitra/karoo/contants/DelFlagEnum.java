/*
 * DELETED maps to 0 and UNDELETED to 1, so a stored 1 means the row is not deleted.
 */
package com.brivitra.karoo.contants;

public enum DelFlagEnum {

    DELETED("已删除",0),
    UNDELETED("未删除",1)
    ;
    public final String name;
    public final Integer value;

    DelFlagEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
