/*
 * Holds an on/off state where status 0 means enabled and 1 means disabled.
 */
package com.brivitra.karoo.contants;

/** 
 * @description 运力开关控件开启状态
 **/
public enum CapacityEnabledEnum {
    /**
     * 开启
     */
    ENABLED(0),
    /**
     * 关闭
     */
    UNENABLED(1);


    public Integer status;

    CapacityEnabledEnum(Integer status) {
        this.status = status;
    }
}
