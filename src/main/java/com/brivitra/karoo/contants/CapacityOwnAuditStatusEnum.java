/*
 * Audit states for a merchant's own capacity, each pairing a label with a status code from 0 to 3,
 * where 3 means not yet bound.
 */
package com.brivitra.karoo.contants;

/**
 * 代理商  商户自运力审核状态
 */
public enum CapacityOwnAuditStatusEnum {

    AUDITING("审核中", 0),

    SUCCESS("成功", 1),

    FAIL("失败", 2),

    WAIT_BINDING("未绑定", 3),


    ;

    CapacityOwnAuditStatusEnum(String name, Integer status) {
        this.name = name;
        this.status = status;
    }

    public String name;
    public Integer status;

}
