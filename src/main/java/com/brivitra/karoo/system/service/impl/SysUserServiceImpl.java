/*
 * Looks up, creates, removes and updates system users through MyBatis-Plus, and keeps user rows
 * and user-role join rows in step. Creating and removing each run in one transaction, so a failure
 * in the role step also rolls back the user change. Removal is soft: the user row stays, and only
 * its delete flag and update time change.
 */
package com.brivitra.karoo.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.system.entity.SysUser;
import com.brivitra.karoo.system.entity.SysUserRole;
import com.brivitra.karoo.system.mapper.SysUserMapper;
import com.brivitra.karoo.system.mapper.SysUserRoleMapper;
import com.brivitra.karoo.system.service.ISysUserService;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.constant.CommonConstant;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysUserServiceImpl extends ServiceImpl<SysUserMapper, SysUser> implements ISysUserService {

    @Autowired
    private SysUserRoleMapper sysUserRoleMapper;

    @Override
    public SysUser getUserByName(String username) {
        // The limit 1 suffix stops getOne from failing when several undeleted rows share a name;
        // it returns null when none match.
        return getOne(new LambdaQueryWrapper<SysUser>().eq(SysUser::getUsername, username)
                .eq(SysUser::getDelFlag, CommonConstant.DEL_FLAG_0).last("limit 1"));
    }

    @Override
    public SysUser getUserByPhone(String phone) {
        return getOne(new LambdaQueryWrapper<SysUser>().eq(SysUser::getPhone, phone)
                .eq(SysUser::getDelFlag, CommonConstant.DEL_FLAG_0).last("limit 1"));
    }

    @Override
    public SysUser getUserByMobile(String mobile) {
        // Unlike getUserByPhone, this can also return deleted users; sorting by delFlag ascending
        // puts an undeleted match first when there is one.
        return getOne(new LambdaQueryWrapper<SysUser>().eq(SysUser::getPhone, mobile)
                .orderByAsc(SysUser::getDelFlag).last("limit 1"));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addUserWithRole(SysUser user, String roles) {
        // Saving first lets ASSIGN_ID fill in the user id that each join row needs.
        save(user);
        // Null or empty roles produce no join rows, and split skips empty pieces, so "a,,b"
        // inserts two rows.
        for (String roleId : StringUtils.split(StringUtils.defaultString(roles), ',')) {
            sysUserRoleMapper.insert(new SysUserRole(user.getId(), roleId));
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteWithRole(SysUser user, String roleId) {
        if (user == null) {
            return;
        }
        // Deletes only the join row for the given role; the user's other role links stay in place.
        sysUserRoleMapper.delete(new LambdaQueryWrapper<SysUserRole>().eq(SysUserRole::getUserId, user.getId())
                .eq(SysUserRole::getRoleId, roleId));
        user.setDelFlag(1);
        user.setUpdateTime(new Date());
        updateById(user);
    }

    @Override
    public void changeById(SysUser user) {
        // A plain update by id, without the delete-flag and timestamp changes that deleteWithRole
        // makes.
        updateById(user);
    }
}
