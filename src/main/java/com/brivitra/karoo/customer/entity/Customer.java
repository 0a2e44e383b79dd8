/*
 * Customer row holding a WeChat open id, phone, type flags and links to an affiliated agent and
 * agent staff member. @Accessors(chain = true) makes every setter return this Customer.
 */
package com.brivitra.karoo.customer.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 用户(个人或商家)
 */
@Data
@Accessors(chain = true)
public class Customer implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private String wxOpenId;
    private String nickName;
    private String phoneNum;
    /** 0:用户 1:商家 */
    private Integer userType;
    /** 是否KA */
    private Integer izKa;
    private String code;
    private Long affiliatedAgentId;
    private Long agentStaffId;
    /** 1:未删除 0:已删除 */
    private Integer delFlag;
    private Date registerTime;
    private Date updateTime;
}
