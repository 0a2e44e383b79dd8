package com.brivitra.karoo.customer.query;

import lombok.Data;
import lombok.ToString;

import java.util.List;

/**
 * izKA and hasAgentStaff hold codes, not booleans. An izKA of 0 means no KA filter rather than
 * false.
 */
@Data
@ToString
public class CustomerListQuery {

    /**
     * 账号
     */
    private String phoneNum;

    /**
     * 姓名
     */
    private String nickName;

    /**
     * 用户状态  0：正常  1：逻辑删除  2：测试环境
     */
    private Integer userType;

    /**
     * 代理商邀请码
     */
    private List<String> code;

    /**
     * 注册开始时间
     */
    private String registerStartTime;

    /**
     * 注册结束时间
     */
    private String registerEndTime;


    /**
     * 代理商员工id
     */
    private Long agentStaffId;

    /**
     * 代理商id
     */
    private Long agentId;
    /**
     * 0: 不分KA    1 为KA   2 为非KA
     */
    private Integer izKA;
    /**
     * 0为有代理商  1为无代理商
     */
    private Integer hasAgentStaff;

    /**
     * 门店名称
     */
    private String storeName;
}
