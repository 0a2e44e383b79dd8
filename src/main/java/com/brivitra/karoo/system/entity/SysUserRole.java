/*
 * Join row that links one user id to one role id; SysUserServiceImpl inserts one per role when
 * adding a user and deletes the matching row when removing one.
 */
package com.brivitra.karoo.system.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户角色
 */
@Data
@NoArgsConstructor
public class SysUserRole implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String userId;

    private String roleId;

    /**
     * Leaves id null so that MyBatis-Plus assigns it on insert.
     */
    public SysUserRole(String userId, String roleId) {
        this.userId = userId;
        this.roleId = roleId;
    }
}
