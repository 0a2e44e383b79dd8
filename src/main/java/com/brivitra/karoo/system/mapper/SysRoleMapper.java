/*
 * MyBatis-Plus mapper for SysRole; all CRUD methods come from BaseMapper, with no custom queries.
 */
package com.brivitra.karoo.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.system.entity.SysRole;

public interface SysRoleMapper extends BaseMapper<SysRole> {

}
