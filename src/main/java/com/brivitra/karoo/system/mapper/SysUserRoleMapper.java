/*
 * MyBatis-Plus mapper for the user-role join rows; all CRUD methods come from BaseMapper alone.
 */
package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.SysUserRole;

public interface SysUserRoleMapper extends BaseMapper<SysUserRole> {

}
