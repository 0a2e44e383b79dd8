/*
 * Plain data holder for one customer's profile and totals. Lombok @Data generates accessors,
 * equals, hashCode and toString; there is no logic or validation. Money totals are kept as
 * strings.
 */
package com.brivitra.karoo.customer.vo;

import java.util.Date;

import lombok.Data;

/**
 * 要返回前端的客户信息model
 *
 */
@Data
public class CustomerVO {
    /**
     * 客户id
     */
    private Long id;
    /**
     * 客户微信openId
     */
    private String wxOpenId;
    /**
     * 是否KA用户
     */
    private Integer izKA;
    /**
     * 客户昵称
     */
    private String nickName;
    /**
     * 客户手机号
     */
    private String phoneNum;
    /**
     * 用户状态
     */
    private Integer userType;
    /**
     * 门店数量
     */
    private Integer storeNum;
    /**
     * 累计充值金额
     */
    private String amount;
    /**
     * 订单数量
     */
    private Integer orderCount;
    /**
     * 累计打赏金额
     */
    private String tipSum;
    /**
     * 注册时间
     */
    private Date registerTime;
    /**
     * 推荐码
     */
    private String code;
    /**
     * 所属代销顾问
     */
    private Long affiliatedAgentId;
    /**
     * 所属地推人员
     */
    private Long agentStaffId;

    /**
     * These name strings are set separately from the id fields, and nothing here derives one from
     * the other.
     */
    private String agentName;

    private String agentStaffName;

    /**
     * Holds a single store name even when storeNum is greater than one.
     */
    private String firstStoreName;


}
