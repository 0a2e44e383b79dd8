package com.brivitra.karoo.system.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.system.entity.SysUserRole;
import com.brivitra.karoo.system.mapper.SysUserRoleMapper;
import com.brivitra.karoo.system.service.ISysUserRoleService;

import org.springframework.stereotype.Service;

/**
 *  服务实现类
 */
@Service
public class SysUserRoleServiceImpl extends
        ServiceImpl<SysUserRoleMapper, SysUserRole> implements
        ISysUserRoleService {

}
