/*
 * Role record with name, code and user type; MyBatis-Plus generates the string id before insert
 * through ASSIGN_ID, and chained setters return the same object.
 */
package com.brivitra.karoo.system.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 角色
 */
@Data
@Accessors(chain = true)
public class SysRole implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String roleName;

    private String roleCode;

    /** 用户类型 SysUserTypeEnum */
    private Integer userType;
}
