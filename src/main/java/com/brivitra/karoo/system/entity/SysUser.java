/*
 * System user record that SysUserServiceImpl reads and writes. Users are soft-deleted by setting
 * delFlag to 1 and touching updateTime, so the row stays, and the lookups by name and by phone
 * filter on delFlag.
 */
package com.brivitra.karoo.system.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 系统用户
 */
@Data
@Accessors(chain = true)
public class SysUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by MyBatis-Plus before the insert, so it is already set right after save.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String username;

    private String realname;

    private String salt;

    private String phone;

    /** 状态 1正常 2冻结 */
    private Integer status;

    /** 删除标志 0正常 1已删除 */
    private Integer delFlag;

    /** 用户类型 SysUserTypeEnum */
    private Integer userType;

    private String createBy;

    private Date createTime;

    private Date updateTime;
}
