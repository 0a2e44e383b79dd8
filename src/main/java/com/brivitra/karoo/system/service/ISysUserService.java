package com.brivitra.karoo.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.system.entity.SysUser;

/**
 * 系统用户
 */
public interface ISysUserService extends IService<SysUser> {

    /** 按用户名查未删除用户 */
    SysUser getUserByName(String username);

    /** 按手机号查未删除用户 */
    SysUser getUserByPhone(String phone);

    /** 按手机号查用户，含已删除的（以便重新启用） */
    SysUser getUserByMobile(String mobile);

    /** 保存用户并关联角色，roles 为逗号分隔的角色 id */
    void addUserWithRole(SysUser user, String roles);

    /** 删除用户（删除标志置 1）及其与该角色的关联 */
    void deleteWithRole(SysUser user, String roleId);

    /** 按 id 更新用户，含已删除的 */
    void changeById(SysUser user);
}
