/*
 * Integration tests of the agent and agent-staff services: creating and editing agents, looking
 * them up, counting their shops, recharging their balance, and the staff cycle of adding, binding
 * to shops, transferring, disabling, editing and listing. Helpers build each prerequisite through
 * the real services, namely roles, an admin user, a region, agents and shops, with random
 * 17-prefixed phone numbers so rows from other tests and runs do not interfere. Calls that depend
 * on the signed-in user run after login() binds a Shiro subject to the test thread, and logout()
 * removes it after every test.
 */
package com.brivitra.karoo.agent;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.agent.command.staff.AgentStaffTransferCustomerCommand;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.entity.AgentRegionInfo;
import com.brivitra.karoo.agent.entity.AgentStaff;
import com.brivitra.karoo.agent.model.*;
import com.brivitra.karoo.agent.service.IAgentRegionInfoService;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.agent.service.IAgentStaffService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.region.entity.LbsRegion;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.system.entity.SysRole;
import com.brivitra.karoo.system.entity.SysUser;
import com.brivitra.karoo.system.service.ISysRoleService;
import com.brivitra.karoo.system.service.ISysUserService;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.vo.LoginUser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import com.brivitra.karoo.agent.command.agent.AgentCustomerRecordEventCommand;
import com.brivitra.karoo.agent.service.IAgentCustomerRecordService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** Agents and their staff, the signed-in user bound as a Shiro subject. */
@SpringBootTest
class AgentServiceTest {

    @Autowired IAgentService agentService;
    @Autowired IAgentStaffService staffService;
    @Autowired IAgentRegionInfoService regionInfoService;
    @Autowired ISysUserService sysUserService;
    @Autowired ISysRoleService sysRoleService;
    @Autowired ILbsRegionService lbsRegionService;
    @Autowired ICustomerService customerService;
    @Autowired JdbcTemplate jdbc;
    @Autowired IAgentCustomerRecordService customerRecordService;

    /**
     * Same scheme as AccountFixture.phone but with the prefix 17: eleven digits from 17100000000
     * to 17999999998.
     */
    static String phone() {
        return "17" + (100000000L + ThreadLocalRandom.current().nextLong(899999999L));
    }

    /**
     * The principal is a LoginUser with only phone and user type set, and no login is performed.
     * User type 0 matches users made by admin(), and 1 matches the system user created for an
     * agent.
     */
    static void login(String phone, int userType) {
        LoginUser user = new LoginUser();
        user.setPhone(phone);
        user.setUserType(userType);
        ThreadContext.bind(new Subject.Builder(new DefaultSecurityManager()).principals(new SimplePrincipalCollection(user, "test")).buildSubject());
    }

    @AfterEach
    void logout() {
        // Unbinding after each test keeps one test's user from leaking into the next test run on
        // the same thread.
        ThreadContext.unbindSubject();
    }

    /**
     * Finds a role by code or creates it with user type 1; when several match, the first is used.
     */
    String role(String code) {
        List<SysRole> roles = sysRoleService.list(new LambdaQueryWrapper<SysRole>().eq(SysRole::getRoleCode, code));
        if (!roles.isEmpty()) return roles.get(0).getId();
        SysRole role = new SysRole().setRoleCode(code).setRoleName(code).setUserType(1);
        sysRoleService.save(role);
        return role.getId();
    }

    /**
     * Username and phone take separate random numbers; tests use the username only as a creator
     * name.
     */
    SysUser admin() {
        SysUser user = new SysUser();
        user.setUsername("admin" + phone());
        user.setPhone(phone());
        user.setUserType(0);
        user.setStatus(1);
        user.setDelFlag(0);
        sysUserService.save(user);
        return user;
    }

    /**
     * The full name built here is what the agent's region info is later expected to show, and the
     * random code keeps regions apart.
     */
    LbsRegion region() {
        LbsRegion region = new LbsRegion();
        region.setCode("T" + phone());
        region.setName("区" + region.getCode());
        region.setFullName("省市" + region.getName());
        region.setLevel(3);
        lbsRegionService.save(region);
        return region;
    }

    AgentAddConmand addCommand(String mobile, LbsRegion region) {
        // Makes sure the agent role exists before addAgent runs.
        role("agent");
        AgentAddConmand c = new AgentAddConmand();
        c.setMobile(mobile);
        c.setName("代理" + mobile);
        c.setContactName("联系人");
        c.setLevel(1);
        c.setRatio(new BigDecimal("10"));
        c.setRegionList(List.of(region.getCode()));
        // Each call saves a new admin user just to supply a creator name.
        c.setCreateName(admin().getUsername());
        return c;
    }

    Agent newAgent(LbsRegion region) {
        String mobile = phone();
        // addAgent must report success, and the new agent is then read back by its mobile.
        assertTrue(agentService.addAgent(addCommand(mobile, region)));
        return agentService.getByMobile(mobile);
    }

    /**
     * agentId may be null for a shop not yet tied to any agent.
     */
    Customer customer(Long agentId) {
        Customer c = new Customer();
        c.setPhoneNum(phone());
        c.setAffiliatedAgentId(agentId);
        c.setIzKa(0);
        customerService.save(c);
        return c;
    }

    @Test
    void addAndEditAgentWithNameAndMobileCheck() {
        LbsRegion region = region();
        Agent agent = newAgent(region);
        // Adding an agent is expected to record its region under the full name, create a staff row
        // with the agent's own mobile, write a promotion-code file, and add a system user of type
        // 1 and one account_agent row.
        assertEquals(region.getFullName(), regionInfoService.getOne(new LambdaQueryWrapper<AgentRegionInfo>().eq(AgentRegionInfo::getAgentId, agent.getId())).getRegionName());
        AgentStaff staff = staffService.getByMobile(agent.getMobile());
        assertEquals(agent.getId(), staff.getAffiliatedAgentId());
        assertTrue(new File(staff.getPromotionCode()).length() > 0);
        assertEquals(1, sysUserService.getUserByPhone(agent.getMobile()).getUserType());
        assertEquals(1, jdbc.queryForObject("select count(*) from account_agent where agent_id = ?", Integer.class, agent.getId()));

        AgentCheckMobileCommand check = new AgentCheckMobileCommand();
        check.setMobile(agent.getMobile());
        // checkNameOrMobile returns false for a mobile already in use.
        assertFalse(agentService.checkNameOrMobile(check));
        // A repeated mobile fails with a message containing 已存在, and a malformed mobile such as
        // 123 fails as well.
        JeecgBootException dup = assertThrows(JeecgBootException.class, () -> agentService.addAgent(addCommand(agent.getMobile(), region)));
        assertTrue(dup.getMessage().contains("已存在"));
        assertThrows(JeecgBootException.class, () -> agentService.addAgent(addCommand("123", region)));

        AgentEditCommand edit = new AgentEditCommand();
        edit.setId(agent.getId());
        edit.setContactName("新联系人");
        assertTrue(agentService.editAgent(edit));
        assertEquals("新联系人", agentService.getById(agent.getId()).getContactName());
        // Renaming to another agent's name must throw, while resubmitting the agent's own name
        // passes, so the name check leaves out the agent being edited.
        edit.setName(newAgent(region).getName());
        assertThrows(JeecgBootException.class, () -> agentService.editAgent(edit));
        edit.setName(agent.getName());
        assertTrue(agentService.editAgent(edit));
    }

    @Test
    void agentLookups() {
        LbsRegion region = region();
        Agent agent = newAgent(region);
        // The junior is saved directly at level 2 under the agent, bypassing addAgent.
        Agent junior = new Agent();
        junior.setMobile(phone());
        junior.setName("下级" + junior.getMobile());
        junior.setLevel(2);
        junior.setAffiliatedAgent(agent.getId());
        agentService.save(junior);

        // The agent's own mobile resolves as a staff phone because addAgent created a staff row
        // for it.
        assertEquals(agent.getId(), agentService.getByAgentStaffPhone(agent.getMobile()).getId());
        AgentsByValueCommand vague = new AgentsByValueCommand();
        vague.setValue(agent.getMobile());
        assertEquals(agent.getId(), agentService.getAgentByVague(vague).get(0).getId());
        AgentListCommand option = new AgentListCommand();
        option.setAffiliatedName(agent.getName());
        // Filtering by the parent's name returns only the junior, which carries the parent's name
        // as its affiliated agent name.
        List<AgentQueryListVo> byOption = agentService.getAgentByOption(option).getRecords();
        assertEquals(List.of(junior.getId()), byOption.stream().map(AgentQueryListVo::getId).collect(Collectors.toList()));
        assertEquals(agent.getName(), byOption.get(0).getAffiliatedAgentName());

        // Signed in as the agent, an empty junior query still returns its junior, so the scope
        // comes from the bound user.
        login(agent.getMobile(), 1);
        List<AgentJuniorQueryListVo> juniors = agentService.getJuniorAgentByOption(new AgentJuniorListCommand()).getRecords();
        assertEquals(List.of(junior.getId()), juniors.stream().map(AgentJuniorQueryListVo::getId).collect(Collectors.toList()));

        Customer shop = customer(agent.getId());
        // A shop tied to the agent reports the agent's region full name and code, and the agent's
        // system user leads back to the shop id.
        assertEquals(region.getFullName(), agentService.getAgentRegionInfoByCustomer(shop.getId()));
        assertEquals(List.of(region.getCode()), agentService.getAgentRegionCodeByCustomer(shop.getId()));
        assertEquals(List.of(shop.getId()), agentService.queryCustomerIdBySysUser(sysUserService.getUserByPhone(agent.getMobile()).getId()));
    }

    /** The shops an agent brought in are counted from its customer records. */
    @Test
    void countShopsOfAgent() {
        Agent agent = newAgent(region());
        // Two records for customer ids 1 and 2 are written straight into the table, so the count
        // is 2 without creating any shops.
        jdbc.update("insert into agent_customer_record (agent_id, customer_id) values (?, 1), (?, 2)", agent.getId(), agent.getId());
        AgentCustomerRecordEventCommand command = new AgentCustomerRecordEventCommand();
        command.setAgentId(agent.getId());
        assertEquals(2, customerRecordService.countCustomerNumByAgentId(command));
    }

    @Test
    void rechargeAgentBalance() {
        // Account 1 is ensured before the agent exists and funded with 1000 afterwards; the head
        // admin then signs in with user type 0.
        jdbc.update("insert ignore into account (id, total_amount, freeze_amount) values (1, 0, 0)");
        Agent agent = newAgent(region());
        jdbc.update("update account set total_amount = total_amount + 1000 where id = 1");
        SysUser head = admin();
        login(head.getPhone(), 0);
        AgentBalanceChangeCommand c = new AgentBalanceChangeCommand();
        c.setAgentId(agent.getId());
        c.setRechargeNum(new BigDecimal("100"));
        c.setType(1);
        // Type 1 with 100, then type 2 with 30, leaves the agent's account at 70, so type 2 takes
        // the amount away.
        assertTrue(agentService.rechargeBalance(c));
        c.setRechargeNum(new BigDecimal("30"));
        c.setType(2);
        assertTrue(agentService.rechargeBalance(c));
        BigDecimal total = jdbc.queryForObject("select a.total_amount from account a join account_agent aa on aa.account_id = a.id where aa.agent_id = ?", BigDecimal.class, agent.getId());
        assertEquals(0, new BigDecimal("70").compareTo(total));
        c.setRechargeNum(new BigDecimal("-1"));
        // A negative amount must be rejected.
        assertThrows(JeecgBootException.class, () -> agentService.rechargeBalance(c));
    }

    AgentStaff newStaff(Agent agent, String roleId) {
        AgentStaffAddCommand c = new AgentStaffAddCommand();
        c.setMobile(phone());
        c.setName("销售" + c.getMobile());
        c.setRole(roleId);
        c.setAffiliatedAgentId(agent.getId());
        c.setCreateName(admin().getUsername());
        assertTrue(staffService.insertAgentStaff(c));
        // Read back by mobile to get the generated id and defaults.
        return staffService.getByMobile(c.getMobile());
    }

    @Test
    void staffAddBindTransferDisableEditAndList() {
        Agent agent = newAgent(region());
        String staffRole = role("agent_staff");
        AgentStaff s1 = newStaff(agent, staffRole);
        AgentStaff s2 = newStaff(agent, staffRole);
        // A new staff member starts with status 1 and a non-empty file at its HdPromotionCode
        // path.
        assertEquals(1, s1.getStatus());
        assertTrue(new File(s1.getHdPromotionCode()).length() > 0);
        AgentStaffAddCommand dup = new AgentStaffAddCommand();
        dup.setMobile(s1.getMobile());
        dup.setName("重复");
        dup.setRole(staffRole);
        dup.setAffiliatedAgentId(agent.getId());
        dup.setCreateName(admin().getUsername());
        // A second staff member with the same mobile must fail.
        assertThrows(JeecgBootException.class, () -> staffService.insertAgentStaff(dup));

        Customer shop = customer(null);
        assertTrue(staffService.bindAgentStaff(s1.getMobile(), shop.getId()));
        // A shop that is already bound returns false instead of being rebound, and the first
        // binding sets the shop's affiliated agent to the staff member's agent.
        assertFalse(staffService.bindAgentStaff(s2.getMobile(), shop.getId()));
        assertEquals(agent.getId(), customerService.getById(shop.getId()).getAffiliatedAgentId());

        AgentStaffTransferCustomerCommand transfer = new AgentStaffTransferCustomerCommand();
        transfer.setOriginId(s1.getId());
        transfer.setTargetId(s2.getId());
        transfer.setCustomerIdList(List.of(shop.getId()));
        // The transfer moves each listed shop from the origin staff to the target staff and
        // reports 迁移成功.
        assertEquals("迁移成功", staffService.transferStaff(transfer).getResult());
        assertEquals(s2.getId(), customerService.getById(shop.getId()).getAgentStaffId());

        AgentStaffDeleteCommand disable = new AgentStaffDeleteCommand();
        disable.setId(s1.getId());
        disable.setType(2);
        // Type 2 disables s1 and sets status 2; type 3 on s2, which now holds the shop, must
        // throw, and so must any disable of the agent's own staff row.
        assertTrue(staffService.disabled(disable));
        assertEquals(2, staffService.getById(s1.getId()).getStatus());
        disable.setId(s2.getId());
        disable.setType(3);
        assertThrows(JeecgBootException.class, () -> staffService.disabled(disable));
        disable.setId(staffService.getByMobile(agent.getMobile()).getId());
        assertThrows(JeecgBootException.class, () -> staffService.disabled(disable));

        AgentStaffEditCommand edit = new AgentStaffEditCommand();
        edit.setName("改名");
        edit.setMobile(s1.getMobile());
        edit.setRole(staffRole);
        // edit(s2, s1, ...) is expected to mark s2 deleted, rename s1 and move s2's shop back to
        // s1.
        staffService.edit(staffService.getById(s2.getId()), staffService.getById(s1.getId()), edit, "test");
        assertTrue(staffService.getById(s2.getId()).getDeleted());
        assertEquals("改名", staffService.getById(s1.getId()).getName());
        assertEquals(s1.getId(), customerService.getById(shop.getId()).getAgentStaffId());

        login(agent.getMobile(), 1);
        AgentStaffListCommand list = new AgentStaffListCommand();
        List<AgentStaffListVo> page = staffService.queryPageList(list).getRecords();
        // As the agent, the list holds s1 and the agent's own row but not the deleted s2; both
        // sides are sorted so the check does not depend on page order.
        assertEquals(List.of(s1.getMobile(), agent.getMobile()).stream().sorted().collect(Collectors.toList()),
                page.stream().map(AgentStaffListVo::getMobile).sorted().collect(Collectors.toList()));
        // Each row carries the name of its role.
        assertEquals(sysRoleService.getById(staffRole).getRoleName(), page.stream().filter(v -> v.getId().equals(s1.getId())).findFirst().get().getRoleName());
    }
}
