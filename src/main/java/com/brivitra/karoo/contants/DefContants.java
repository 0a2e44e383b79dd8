/*
 * Shared string keys and integer user-type codes, held as public static constants with no
 * behaviour.
 */
package com.brivitra.karoo.contants;

/**
 * 默认常量
 */
public class DefContants {

    /**
     * 访问token的请求头
     */
    public static final String X_ACCESS_TOKEN = "X-Access-Token";

    /**
     * 租户标识
     */
    public static final String TENANT_ID = "tenant_id";

    /**
     * 代理商用户类型
     */
    public static final Integer SYS_USER_TYPE_AGENT = 1;
    /**
     * 系统用户类型
     */
    public static final Integer SYS_USER_TYPE_SYS = 0;

    /**
     * 代理商员工管理员类型
     */
    public static final Integer AGENT_STAFF_ADMIN_TYPE = 1;

    /**
     * Pairs with AGENT_STAFF_ADMIN_TYPE: 0 marks ordinary agent staff.
     */
    public static final Integer AGENT_STAFF_STAFF_TYPE = 0;





}
