/*
 * Spring service bean for roles. All of its behaviour comes from MyBatis-Plus ServiceImpl working
 * through SysRoleMapper, and the class declares no methods of its own.
 */
package com.brivitra.karoo.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.system.entity.SysRole;
import com.brivitra.karoo.system.mapper.SysRoleMapper;
import com.brivitra.karoo.system.service.ISysRoleService;

import org.springframework.stereotype.Service;

@Service
public class SysRoleServiceImpl extends ServiceImpl<SysRoleMapper, SysRole> implements ISysRoleService {

}
