/*
 * MyBatis-Plus mapper for SysUser; all CRUD methods come from BaseMapper, with no custom queries.
 */
package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.SysUser;

public interface SysUserMapper extends BaseMapper<SysUser> {

}
