/*
 * Lists configuration types, each pairing a display name with integer type 0, 1 or 2; no lookup by
 * type is provided.
 */
package com.brivitra.karoo.contants;

/** 
 * @description 配送控件配置type对应类型
 **/
public enum CapacityConfigTypeEnum {
    /**
     * 默认勾选
     */
    DEFAULT_CAPACITY("默认勾选", 0),

    /**
     * 屏蔽运力
     */
    SHIELD_CAPACITY("屏蔽运力", 1),

    /**
     * 骑手类型
     */
    REDIR_TYPE("骑手类型", 2);


    public String name;
    public Integer type;
    CapacityConfigTypeEnum(String name, Integer type) {
        this.name = name;
        this.type = type;
    }
}
