/*
 * Tests the system user service as the agent flow uses it: creating a user with a role link,
 * soft-deleting both, restoring the user and adding a user with no role. Link rows are counted
 * with plain SQL on sys_user_role. A second test saves one row each through the data source, fill
 * rule and demo setting services and reads them back.
 */
package com.brivitra.karoo.system;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.system.entity.DemoDataSetting;
import com.brivitra.karoo.system.entity.SysDataSource;
import com.brivitra.karoo.system.entity.SysFillRule;
import com.brivitra.karoo.system.entity.SysRole;
import com.brivitra.karoo.system.entity.SysUser;
import com.brivitra.karoo.system.service.DemoDataSettingService;
import com.brivitra.karoo.system.service.ISysDataSourceService;
import com.brivitra.karoo.system.service.ISysFillRuleService;
import com.brivitra.karoo.system.service.ISysRoleService;
import com.brivitra.karoo.system.service.ISysUserService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

/** System users with roles (as the agent services use them) and the plain system services. */
@SpringBootTest
class SystemServicesTest {

    @Autowired private ISysUserService userService;
    @Autowired private ISysRoleService roleService;
    @Autowired private ISysDataSourceService dataSourceService;
    @Autowired private ISysFillRuleService fillRuleService;
    @Autowired private DemoDataSettingService demoDataSettingService;
    @Autowired private JdbcTemplate jdbc;

    /**
     * Ten-digit number, so "1" + tag forms an eleven-character phone and "u" + tag a unique
     * username.
     */
    private final String tag = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_999_999_999L));

    @Test
    void userWithRoleLifecycle() {
        SysRole role = new SysRole().setRoleCode("agent" + tag).setRoleName("代理商").setUserType(1);
        roleService.save(role);
        SysUser user = new SysUser().setUsername("u" + tag).setPhone("1" + tag).setRealname("张三").setStatus(1)
                .setDelFlag(0).setUserType(1).setCreateTime(new Date());
        // Saves the user, which fills its id, and is expected to write exactly one link to the
        // role.
        userService.addUserWithRole(user, role.getId());

        // No service shown reads the link table, so the count goes through JdbcTemplate.
        String countLinks = "SELECT COUNT(*) FROM sys_user_role WHERE user_id = ? AND role_id = ?";
        assertEquals(1, jdbc.queryForObject(countLinks, Integer.class, user.getId(), role.getId()));
        assertEquals(user.getId(), userService.getUserByName("u" + tag).getId());
        assertEquals(user.getId(), userService.getUserByPhone("1" + tag).getId());
        assertEquals(role.getId(), roleService.getOne(new LambdaQueryWrapper<SysRole>().eq(SysRole::getRoleCode, "agent" + tag)).getId());

        // The link row must be gone and getUserByPhone must no longer find the user.
        // getUserByMobile still returns the row with delFlag 1, so the delete is soft and the two
        // lookups treat deleted users differently.
        userService.deleteWithRole(user, role.getId());
        assertEquals(0, jdbc.queryForObject(countLinks, Integer.class, user.getId(), role.getId()));
        assertNull(userService.getUserByPhone("1" + tag));
        SysUser deleted = userService.getUserByMobile("1" + tag);
        assertEquals(1, deleted.getDelFlag());

        // Setting delFlag back to 0 through changeById makes the user visible to getUserByPhone
        // again.
        deleted.setDelFlag(0);
        deleted.setRealname("李四");
        userService.changeById(deleted);
        assertEquals("李四", userService.getUserByPhone("1" + tag).getRealname());
        // A null user with a role id is only expected not to throw.
        userService.deleteWithRole(null, role.getId());

        SysUser noRole = new SysUser().setUsername("n" + tag).setPhone("2" + tag).setDelFlag(0);
        // An empty role id still saves the user but must write no link row.
        userService.addUserWithRole(noRole, "");
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM sys_user_role WHERE user_id = ?", Integer.class, noRole.getId()));
    }

    @Test
    void plainSystemServices() {
        // Each save fills in a generated id, and the reads below use it.
        SysDataSource ds = new SysDataSource();
        ds.setCode("ds" + tag);
        ds.setDbUrl("jdbc:mysql://localhost:3306/karoo");
        dataSourceService.save(ds);
        SysFillRule rule = new SysFillRule();
        rule.setRuleCode("rule" + tag);
        fillRuleService.save(rule);
        DemoDataSetting setting = new DemoDataSetting();
        setting.setName("demo" + tag);
        demoDataSettingService.save(setting);
        // The data source is counted by its unique code, so exactly one row is expected.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM sys_data_source WHERE code = ?", Integer.class, "ds" + tag));
        assertEquals("rule" + tag, fillRuleService.getById(rule.getId()).getRuleCode());
        assertEquals("demo" + tag, demoDataSettingService.getById(setting.getId()).getName());
    }
}
