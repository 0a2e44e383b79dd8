/*
 * Capacity usage scopes, each keyed by a type code with a display name: nationwide is 0,
 * designated agents 1 and designated merchants 2.
 */
package com.brivitra.karoo.contants;

import org.jeecg.common.exception.JeecgBootException;

/**
 * 运力使用权限
 */
public enum CapacityPermissionEnum {
    // 全国
    NATIONWIDE("全国", 0),
    // 指定代理商
    AGENT("指定代理商", 1),
    // 指定商户
    CUSTOMER("指定商户", 2),
    ;



    CapacityPermissionEnum(String name, Integer type) {
        this.name = name;
        this.type = type;
    }

    public final String name;
    public final Integer type;

    /**
     * An unknown type, such as null or 3, throws JeecgBootException with the value in its message
     * instead of returning null.
     */
    static public CapacityPermissionEnum of(Integer type) {
        for (CapacityPermissionEnum permissionEnum : values()) {
            if (permissionEnum.type.equals(type)) {
                return permissionEnum;
            }
        }
        throw new JeecgBootException("未定义的枚举值：" + type);
    }

}
