/*
 * Manages the sales staff records of agents, keeping a linked system user in step whenever a staff
 * record carries the role code "agent". Read paths take the current Shiro principal and, for users
 * of the AGENT type, narrow the staff returned to the agent found by that user's phone. Write
 * paths add staff with two mini-program codes uploaded to OSS, enable, disable or soft-delete
 * staff, and move customers between staff. In each, an "agent" role means the system user found by
 * phone or mobile is also frozen, unfrozen, removed with its role, or created and linked. edit
 * moves customers onto another record with the edited phone, soft-deletes the old record, then
 * hands off to addOrEditWithSamePhone, which applies the edit according to the old and new role
 * codes.
 */
package com.brivitra.karoo.agent.service.impl;

import cn.binarywang.wx.miniapp.api.WxMaService;
import cn.binarywang.wx.miniapp.bean.WxMaCodeLineColor;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.Account;
import com.brivitra.karoo.account.entity.AccountCustomer;
import com.brivitra.karoo.account.service.IAccountCustomerService;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.entity.AgentStaff;
import com.brivitra.karoo.agent.mapper.AgentStaffMapper;
import com.brivitra.karoo.agent.model.AgentStaffAddCommand;
import com.brivitra.karoo.agent.model.AgentStaffDeleteCommand;
import com.brivitra.karoo.agent.model.AgentStaffEditCommand;
import com.brivitra.karoo.agent.model.AgentStaffEditOrAddComand;
import com.brivitra.karoo.agent.model.AgentStaffExceptOneCommand;
import com.brivitra.karoo.agent.model.AgentStaffExceptOneVo;
import com.brivitra.karoo.agent.model.AgentStaffListByAgentCommand;
import com.brivitra.karoo.agent.model.AgentStaffListByAgentVo;
import com.brivitra.karoo.agent.model.AgentStaffListByIdCommand;
import com.brivitra.karoo.agent.model.AgentStaffListCommand;
import com.brivitra.karoo.agent.model.AgentStaffListVo;
import com.brivitra.karoo.agent.command.staff.AgentStaffTransferCustomerCommand;
import com.brivitra.karoo.agent.model.AgentStaffsByValueCommand;
import com.brivitra.karoo.agent.model.AgentStaffsByValueVo;
import com.brivitra.karoo.agent.model.StaffManagerCustomerVo;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.agent.service.IAgentStaffService;
import com.brivitra.karoo.contants.AgentStaffStatusEnum;
import com.brivitra.karoo.contants.DefContants;
import com.brivitra.karoo.contants.SysUserTypeEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.system.entity.SysRole;
import com.brivitra.karoo.system.entity.SysUser;
import com.brivitra.karoo.system.entity.SysUserRole;
import com.brivitra.karoo.system.mapper.SysUserRoleMapper;
import com.brivitra.karoo.system.service.ISysRoleService;
import com.brivitra.karoo.system.service.ISysUserService;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.zhyd.oauth.utils.UuidUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.shiro.SecurityUtils;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.oss.OssBootUtil;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Extends the MyBatis-Plus ServiceImpl over AgentStaffMapper, so inherited calls such as
 * this.updateById work on the same table as the injected mapper below.
 */
@Service
public class AgentStaffServiceImpl extends ServiceImpl<AgentStaffMapper, AgentStaff> implements IAgentStaffService {

    /**
     * Used directly for staff selects, inserts and updates.
     */
    @Autowired
    private AgentStaffMapper agentStaffMapper;

    @Autowired
    private ISysUserService sysUserService;

    /**
     * Reads and inserts user-role link rows when a staff member is, or becomes, an agent.
     */
    @Autowired
    private SysUserRoleMapper sysUserRoleMapper;
    @Autowired
    private IAgentService agentService;

    /**
     * Calls made through this field (updateById, getByMobile) go to the container bean that
     * implements IAgentStaffService, not through a plain this-call.
     */
    @Autowired
    private IAgentStaffService agentStaffService;

    @Autowired
    private ICustomerService customerService;

    /**
     * Used only by createMiniCode to generate the two promotion codes.
     */
    @Autowired
    private WxMaService wxMaService;

    @Autowired
    private IStoreService storeService;

    @Autowired
    private IAccountCustomerService accountCustomerService;

    @Autowired
    private IAccountService accountService;
    @Autowired
    private ICustomerOrderService customerOrderService;

    @Autowired
    private ISysRoleService sysRoleService;

    /**
     * 将客户从一个员工转移到另一个员工，开启事物
     * 验证：确保转出转入都为合法状态
     *
     * @param command
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> transferStaff(AgentStaffTransferCustomerCommand command) {
        // Both staff rows are loaded before validation. An exception thrown below rolls back any
        // customer already updated, because of rollbackFor = Exception.class.
        Long originId = command.getOriginId();
        Long targetId = command.getTargetId();
        AgentStaff originStaff = agentStaffMapper.selectById(originId);
        AgentStaff targetStaff = agentStaffMapper.selectById(targetId);
        //校验
        Result<String> result = new Result<>();
        if (originStaff == null) {
            throw new JeecgBootException("员工不存在，无法迁移");
        }
        if (targetStaff == null) {
            throw new JeecgBootException("请选择迁移给的销售");
        }
        // A soft-deleted target returns a Result carrying a message and changes no customer.
        if (targetStaff.getDeleted()) {
            result.setResult("迁移失败，没有用户需要被迁移");
            return result;
        }
        // An empty id list throws before any customer is touched.
        List<Long> idsList = command.getCustomerIdList();
        AtomicInteger temp = new AtomicInteger();
        if (idsList.size() > 0) {
            idsList.forEach(item -> {
                // A customer matches only if it is the given id and still belongs to the origin
                // staff. Ids that do not match are skipped without error. For example, with ids
                // [5, 7] where only 5 belongs to the origin, only 5 moves and the result still
                // reports success.
                LambdaQueryWrapper<Customer> wrapper = new LambdaQueryWrapper<Customer>();
                wrapper.eq(Customer::getId, item)
                        .eq(Customer::getAgentStaffId, originId);
                int count = customerService.count(wrapper);
                if (count > 0) {
                    // The count > 0 guard above means getOne, which reuses the same wrapper, finds
                    // a row here.
                    Customer customer = customerService.getOne(wrapper);
                    customer.setAgentStaffId(targetId);
                    // The customer also takes the target staff's agent, so a move to staff under
                    // another agent changes the customer's agent as well.
                    customer.setAffiliatedAgentId(targetStaff.getAffiliatedAgentId());
                    customerService.updateById(customer);
                    temp.getAndIncrement();
                }
            });
        } else {
            throw new JeecgBootException("请选择要迁移的用户");
        }
        result.setResult("迁移成功");
        return result;
    }

    /**
     * 根据代理商id获取员工
     *
     * @param agentStaffEventCommand
     * @return
     */
    @Override
    public List<AgentStaffListByAgentVo> getStaffsOfAgent(AgentStaffListByAgentCommand agentStaffEventCommand) {
        // The agent id comes from the command. The login check below can add a second condition on
        // the same column.
        Long agentId = agentStaffEventCommand.getAgentId();
        LambdaQueryWrapper<AgentStaff> wrapper = new LambdaQueryWrapper<>();
        LoginUser user = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // For an AGENT-type user whose phone resolves to an agent, the query is tied to that
        // agent. Both equality conditions are ANDed, so if the logged-in agent is 3 and the
        // command asks for 4, no rows match and the list is empty.
        if (user.getUserType().equals(SysUserTypeEnum.AGENT.value)) {
            Agent agent = agentService.getByAgentStaffPhone(user.getPhone());
            if (agent != null) {
                wrapper.eq(AgentStaff::getAffiliatedAgentId, agent.getId());
            }
        }
        wrapper.eq(AgentStaff::getAffiliatedAgentId, agentId);
        // Soft-deleted staff are excluded.
        wrapper.eq(AgentStaff::getDeleted, false);
        List<AgentStaff> staffList = agentStaffMapper.selectList(wrapper);
        ArrayList<AgentStaffListByAgentVo> list = new ArrayList<>();
        if (staffList.size() > 0) {
            staffList.forEach(item -> {
                AgentStaffListByAgentVo vo = new AgentStaffListByAgentVo();
                // Fields are copied by matching property names, so VO fields with no counterpart
                // in AgentStaff keep their defaults.
                BeanUtils.copyProperties(item, vo);
                list.add(vo);
            });
        }
        return list;
    }

    /**
     * 获取未删除的员工，代理商用户只能看到本代理商的员工
     *
     * @param command
     * @return
     */
    @Override
    public List<AgentStaffExceptOneVo> getStaffExceptOne(AgentStaffExceptOneCommand command) {
        QueryWrapper<AgentStaff> wrapper = new QueryWrapper<>();
        // Only id, name and mobile are selected, so any other VO property stays at its default
        // after the copy below.
        wrapper.select("id,name,mobile");
        wrapper.lambda().eq(AgentStaff::getDeleted, false);
        LoginUser user = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // If no agent matches the user's phone, no agent filter is added and every non-deleted
        // staff member is returned.
        if (user.getUserType().equals(SysUserTypeEnum.AGENT.value)) {
            Agent agent = agentService.getByAgentStaffPhone(user.getPhone());
            if (agent != null) {
                wrapper.lambda().eq(AgentStaff::getAffiliatedAgentId, agent.getId());
            }
        }
        List<AgentStaff> staffList = agentStaffMapper.selectList(wrapper);
        ArrayList<AgentStaffExceptOneVo> list = new ArrayList<>();
        if (staffList.size() > 0) {
            staffList.forEach(item -> {
                AgentStaffExceptOneVo vo = new AgentStaffExceptOneVo();
                BeanUtils.copyProperties(item, vo);
                list.add(vo);
            });
        }
        return list;
    }

    /**
     * 添加销售
     * @param command
     * @return
     */
    @Override
    public boolean insertAgentStaff(AgentStaffAddCommand command) {
        String createName = command.getCreateName();
        // Mobile, name, role and creator name are all required. Any one being empty rejects the
        // request before any lookup.
        if (StringUtils.isEmpty(command.getMobile()) || StringUtils.isEmpty(command.getName())
                || command.getRole() == null || StringUtils.isEmpty(createName)) {
            throw new JeecgBootException("参数不合法");
        }
        // The creator is looked up by username. Their user type decides, further down, which agent
        // the new staff belongs to.
        SysUser sysUser = sysUserService.getUserByName(createName);
        if (sysUser == null) {
            throw new JeecgBootException("当前管理员信息不存在");
        }
        // The agent named in the command must exist, even when a non-headquarters creator later
        // overrides it with their own agent.
        Agent agent = agentService.getById(command.getAffiliatedAgentId());
        if (agent == null) {
            throw new JeecgBootException("代理商信息不存在");
        }
        // Only a non-deleted staff member with the same mobile blocks the insert. A soft-deleted
        // one does not.
        AgentStaff agentStaff = getByMobile(command.getMobile());
        if (agentStaff != null) {
            throw new JeecgBootException("该手机号已注册销售信息，请更换其他手机号");
        }
        AgentStaff staff = new AgentStaff();
        BeanUtils.copyProperties(command, staff);

        // Headquarters users may place staff under any agent. Every other creator has the staff
        // bound to the agent found by the creator's phone, whatever the command says.
        if (sysUser.getUserType().equals(SysUserTypeEnum.HEADQUARTERUSER.value)) {
            staff.setAffiliatedAgentId(command.getAffiliatedAgentId());
        } else {
            Agent ownAgent = agentService.getByAgentStaffPhone(sysUser.getPhone());
            if (ownAgent == null) {
                throw new JeecgBootException("代理商信息不存在");
            }
            staff.setAffiliatedAgentId(ownAgent.getId());
        }
        staff.setCreateTime(new Date());
        staff.setRegisterTime(new Date());
        staff.setUpdateTime(new Date());
        // New staff start enabled.
        staff.setStatus(AgentStaffStatusEnum.AGENT_STAFF_STATUS_ENABLE.type);
        // Codes are generated and uploaded before the insert. If that fails, an exception is
        // thrown and no row is written.
        createMiniCode(staff);
        // Returns true only when exactly one row was inserted.
        int insert = agentStaffMapper.insert(staff);
        if (insert == 1) {
            return true;
        }
        return false;
    }

    /**
     * 启用、禁用或删除员工
     * 代理商本人的账号不能操作，名下有用户的员工不能删除
     *
     * @param command
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean disabled(AgentStaffDeleteCommand command) {
        Long id = command.getId();
        Integer type = command.getType();
        AgentStaff agentStaff = agentStaffMapper.selectById(id);
        Agent agent = agentService.getById(agentStaff.getAffiliatedAgentId());
        // A staff member whose mobile equals their agent's mobile (case-insensitive) is the
        // agent's own account. Enable, disable and delete are all refused for it.
        if (agentStaff.getMobile().equalsIgnoreCase(agent.getMobile())) {
            throw new JeecgBootException("系统管理员不能删除");
        }
        // The staff member's role decides whether the linked system user is changed along with the
        // staff row.
        SysRole sysRole = sysRoleService.getById(agentStaff.getRole());
        // Enable and disable only set the staff status. For the "agent" role, the system user
        // found by the staff's phone is unfrozen or frozen to match.
        if (type.equals(AgentStaffStatusEnum.AGENT_STAFF_STATUS_ENABLE.type)) {
            agentStaff.setStatus(type);
            if (sysRole.getRoleCode().equalsIgnoreCase("agent")) {
                SysUser user = sysUserService.getUserByPhone(agentStaff.getMobile());
                user.setStatus(CommonConstant.USER_UNFREEZE);
                sysUserService.updateById(user);
            }
        } else if (type.equals(AgentStaffStatusEnum.AGENT_STAFF_STATUS_DISABLED.type)) {
            agentStaff.setStatus(type);
            if (sysRole.getRoleCode().equalsIgnoreCase("agent")) {
                SysUser user = sysUserService.getUserByPhone(agentStaff.getMobile());
                user.setStatus(CommonConstant.USER_FREEZE);
                sysUserService.updateById(user);
            }
        } else if (type.equals(AgentStaffStatusEnum.AGENT_STAFF_STATUS_DELETED.type)) {
            // Deletion is refused while any customer still references this staff member. Customers
            // must be transferred first.
            if (checkStaffExitCustomer(agentStaff.getId())) {
                throw new JeecgBootException("该员工名下存在有用户，请迁移后删除！");
            }
            // Deletion is soft: the row stays with its deleted flag set.
            agentStaff.setDeleted(true);
            if (sysRole.getRoleCode().equalsIgnoreCase("agent")) {
                SysUser user = sysUserService.getUserByPhone(agentStaff.getMobile());
                LambdaQueryWrapper<SysRole> wrapper = new LambdaQueryWrapper<>();
                // The "agent" role is looked up by its code, and its id is passed to
                // deleteWithRole to remove the agent's system user together with that role.
                wrapper.eq(SysRole::getRoleCode, "agent");
                SysRole role = sysRoleService.getOne(wrapper);
                sysUserService.deleteWithRole(user, role.getId());
            }

        } else {
            // Any other type value returns false without writing anything.
            return false;
        }
        // The staff row is written last. If it fails with an exception, the system-user change
        // made above rolls back with it.
        int result = agentStaffMapper.updateById(agentStaff);
        if (result == 1) {
            return true;
        }
        return false;
    }

    /**
     * 根据员工查询下面的用户信息
     *
     * @param command
     * @return
     */
    @Override
    public IPage<StaffManagerCustomerVo> getCustomerInfoById(AgentStaffListByIdCommand command) {
        Long id = command.getId();
        LambdaQueryWrapper<Customer> wrapper = new LambdaQueryWrapper<>();
        // Customers are selected only by staff id, with no deleted filter.
        wrapper.eq(Customer::getAgentStaffId, id);
        int count = customerService.count(wrapper);
        if (count < 0) {
            return null;
        }
        List<Customer> list = customerService.list(wrapper);
        ArrayList<StaffManagerCustomerVo> voList = new ArrayList<>();
        // The page is built by hand. Its records hold every customer of the staff in one list, and
        // the total, size and current page are not filled here.
        IPage<StaffManagerCustomerVo> customers = new Page<>();
        if (list.size() > 0) {
            list.forEach(item -> {
                StaffManagerCustomerVo vo = new StaffManagerCustomerVo();
                BeanUtils.copyProperties(item, vo);
                voList.add(vo);
            });
        }
        customers.setRecords(voList);

        //销售经理的代理商信息
        AgentStaff staff = agentStaffMapper.selectById(id);
        // The staff member is checked only after the customers are loaded. A missing staff member
        // still throws before any per-customer figures are computed.
        if (staff == null) {
            throw new JeecgBootException("员工不存在");
        }
        Agent agent = agentService.getById(staff.getAffiliatedAgentId());
        // Each customer record is filled with its store count, balance, order count, delivery fee
        // total and agent name. This issues several queries per customer.
        customers.getRecords().stream().forEach(item -> {
            //用户下店铺数量
            LambdaQueryWrapper<Store> storeLambdaQueryWrapper = new LambdaQueryWrapper<>();
            storeLambdaQueryWrapper.eq(Store::getCustomerId, item.getId());
            item.setStoreNum(storeService.count(storeLambdaQueryWrapper));
            //账户余额
            LambdaQueryWrapper<AccountCustomer> accountQuery = new LambdaQueryWrapper<>();
            accountQuery.eq(AccountCustomer::getCustomerId, item.getId());
            // Every customer must have an account link row. A customer without one stops the whole
            // call with an exception naming the customer id.
            AccountCustomer account = accountCustomerService.getOne(accountQuery);
            if (account == null) {
                throw new JeecgBootException("获取账户信息 数据异常 " + "客户 id=" + item.getId());
            }
            Long accountId = account.getAccountId();
            Account customerAccount = accountService.getById(accountId);
            // A link that points to no Account gives a zero balance instead of an error.
            item.setBalance(customerAccount == null ? BigDecimal.ZERO : customerAccount.getTotalAmount());
            //下单量
            QueryWrapper<CustomerOrder> orderQuery = new QueryWrapper<>();
            orderQuery.lambda().eq(CustomerOrder::getCustomerId, item.getId());
            item.setOrderNum(customerOrderService.count(orderQuery));
            //订单配送费总额
            orderQuery.select("IFNULL(sum(delivery_fee),0) AS totalOrderAmount");
            Map<String, Object> map = customerOrderService.getMap(orderQuery);
            // If the alias is missing from the returned map, the total falls back to zero.
            if (map.containsKey("totalOrderAmount")) {
                item.setTotalOrderAmount(new BigDecimal(map.get("totalOrderAmount").toString()));
            } else {
                item.setTotalOrderAmount(BigDecimal.ZERO);
            }
            //代理商名字
            item.setAgentName(agent.getName());
        });
        return customers;
    }

    /**
     * 用户绑定销售经理
     *
     * @param mobile     销售经理手机号
     * @param customerId 用户id
     */
    @Override
    public boolean bindAgentStaff(String mobile, Long customerId) {
        LambdaQueryWrapper<AgentStaff> queryWrapper = new LambdaQueryWrapper<>();
        // The manager is matched by mobile among non-deleted staff only.
        queryWrapper.eq(AgentStaff::getMobile, mobile);
        queryWrapper.eq(AgentStaff::getDeleted, false);
        AgentStaff staff = agentStaffMapper.selectOne(queryWrapper);
        if (staff == null) {
            throw new JeecgBootException("没有该销售经理");
        }
        Customer customer = customerService.getById(customerId);
        if (customer == null) {
            throw new JeecgBootException("数据异常，该用户不存在" + customerId);
        }
        // Binding happens only once. A customer already assigned to staff is left unchanged, and
        // false is returned.
        if (customer.getAgentStaffId() != null) {
            return false;
        }
        customer.setAgentStaffId(staff.getId());
        // The customer also takes the staff member's agent.
        customer.setAffiliatedAgentId(staff.getAffiliatedAgentId());
        customerService.updateById(customer);
        return true;
    }

    /**
     * 生成二维码
     */
    private void createMiniCode(AgentStaff staff) {
        String upload = null;
        String hdUpload = null;
        try {
            // The scene is "mobile=" plus the staff mobile, with no page, automatic line colour
            // and no transparent background. Width is 280 for the normal code.
            File file = wxMaService.getQrcodeService()
                    .createWxaCodeUnlimit("mobile=" + staff.getMobile(), null,
                            280, true,
                            null, false);
            // The same scene at width 500 gives the high-resolution code.
            File hdFile = wxMaService.getQrcodeService()
                    .createWxaCodeUnlimit("mobile=" + staff.getMobile(), null,
                            500, true,
                            null, false);

            // Each file is uploaded under a fresh UUID with its dashes removed plus ".jpg", so
            // uploads never reuse a name. The returned values are stored on the staff object, not
            // written to the database here.
            upload = OssBootUtil.upload(new FileInputStream(file), UuidUtils.getUUID().replaceAll("-", "") + ".jpg");
            hdUpload = OssBootUtil.upload(new FileInputStream(hdFile), UuidUtils.getUUID().replaceAll("-", "") + ".jpg");
            staff.setPromotionCode(upload);
            staff.setHdPromotionCode(hdUpload);
        } catch (Exception e) {
            // Failures from code generation and from upload are both wrapped in one
            // JeecgBootException, which the caller lets propagate.
            throw new JeecgBootException("获取员工小程序推广码失败" + " / 上传oss未成功", e);
        }
    }

    /**
     * 根据手机号获取未删除的销售经理信息
     *
     * @param mobile
     * @return
     */
    @Override
    public AgentStaff getByMobile(String mobile) {
        LambdaQueryWrapper<AgentStaff> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(AgentStaff::getMobile, mobile);
        queryWrapper.eq(AgentStaff::getDeleted, false);
        // selectOne expects at most one non-deleted row per mobile. The duplicate check in
        // insertAgentStaff keeps new inserts within that.
        AgentStaff staff = agentStaffMapper.selectOne(queryWrapper);
        return staff;
    }

    /**
     * 根据手机号或者名称模糊查询
     *
     * @param command
     * @return
     */
    @Override
    public IPage<AgentStaffsByValueVo> getAgentStaffByVague(AgentStaffsByValueCommand command) {
        // The value is trimmed first, and a blank search returns null rather than an empty page.
        String searchStr = command.getValue().trim();
        if (StringUtils.isEmpty(searchStr)) {
            return null;
        }
        // A numeric value searches mobile, otherwise name: "138" matches any mobile containing
        // 138, while "Li" matches names containing Li.
        boolean number = NumberUtils.isNumber(searchStr);
        QueryWrapper<AgentStaff> queryWrapper = new QueryWrapper<>();
        // Only id, name and mobile are loaded, as in getStaffExceptOne.
        queryWrapper.select("id,name,mobile");
        if (number) {
            queryWrapper.lambda().like(AgentStaff::getMobile, searchStr);
        } else {
            queryWrapper.lambda().like(AgentStaff::getName, searchStr);
        }
        queryWrapper.lambda().eq(AgentStaff::getDeleted, false);
        LoginUser user = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // AGENT-type users are narrowed to the agent found by their phone. If none is found, no
        // narrowing is applied.
        if (user.getUserType().equals(SysUserTypeEnum.AGENT.value)) {
            Agent agent = agentService.getByAgentStaffPhone(user.getPhone());
            if (agent != null) {
                queryWrapper.lambda().eq(AgentStaff::getAffiliatedAgentId, agent.getId());
            }
        }
        List<AgentStaff> agentList = agentStaffMapper.selectList(queryWrapper);
        List<AgentStaffsByValueVo> listVos = new ArrayList<>();
        if (agentList.size() > 0) {
            agentList.forEach(item -> {
                AgentStaffsByValueVo listVo = new AgentStaffsByValueVo();
                BeanUtils.copyProperties(item, listVo);
                listVos.add(listVo);
            });
        }
        // Matches are returned as records of a hand-built page with no paging applied.
        IPage<AgentStaffsByValueVo> result = new Page<>();
        result.setRecords(listVos);
        return result;
    }

    /**
     * 列表页面 查询 根据姓名或者手机号模糊查询
     *
     * @param command
     * @return
     */
    @Override
    public IPage<AgentStaffListVo> queryPageList(AgentStaffListCommand command) {
        QueryWrapper<AgentStaff> queryWrapper = new QueryWrapper<>();
        IPage<AgentStaffListVo> result = new Page<>();
        // Name and mobile filters are added only when given, and each is trimmed. Both together
        // must match.
        if (StringUtils.isNotEmpty(command.getName())) {
            queryWrapper.lambda().like(AgentStaff::getName, command.getName().trim());
        }
        if (StringUtils.isNotEmpty(command.getMobile())) {
            queryWrapper.lambda().like(AgentStaff::getMobile, command.getMobile().trim());
        }
        LoginUser user = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // For an AGENT-type user, the agent is first sought by the user's phone. Failing that, the
        // staff row with that phone supplies its agent. If neither exists, the empty result is
        // returned at once.
        if (user.getUserType().equals(SysUserTypeEnum.AGENT.value)) {
            Agent agent = agentService.getByAgentStaffPhone(user.getPhone());
            if (agent != null) {
                queryWrapper.lambda().eq(AgentStaff::getAffiliatedAgentId, agent.getId());
            } else {
                AgentStaff staff = agentStaffService.getByMobile(user.getPhone());
                if (staff == null) {
                    return result;
                }
                queryWrapper.lambda().eq(AgentStaff::getAffiliatedAgentId, staff.getAffiliatedAgentId());
            }
        }
        // Soft-deleted staff never appear in the list.
        queryWrapper.lambda().eq(AgentStaff::getDeleted, false);
        // This query is paged with the command's page number and size.
        Page<AgentStaff> page = new Page<>(command.getPageNo(), command.getPageSize());
        IPage<AgentStaff> pageList = agentStaffMapper.selectPage(page, queryWrapper);
        // Copies the paging metadata (total, size, current) onto the result. The records copied
        // here are replaced by the VO list at the end.
        BeanUtils.copyProperties(pageList, result);
        List<AgentStaffListVo> listVos = new ArrayList<>();
        if (pageList.getRecords().size() > 0) {
            page.getRecords().forEach(item -> {
                AgentStaffListVo vo = new AgentStaffListVo();
                BeanUtils.copyProperties(item, vo);
                // Register and create times are sent as epoch milliseconds.
                vo.setRegisterTime(item.getRegisterTime().getTime());
                vo.setCreateTime(item.getCreateTime().getTime());
                // The role name is looked up per row. A missing role leaves the name unset.
                SysRole sysRole = sysRoleService.getById(item.getRole());
                if (sysRole != null) {
                    vo.setRoleName(sysRole.getRoleName());
                }
                listVos.add(vo);
            });
        }
        result.setRecords(listVos);
        return result;
    }

    /**
     * agentStaff is the record being edited, and byMobile is another staff record that already
     * uses the edited mobile. The edit ends up saved on byMobile.
     */
    @Override
    @Transactional
    public void edit(AgentStaff agentStaff, AgentStaff byMobile, AgentStaffEditCommand editCommand, String createdBy) {
        //用户迁移
        LambdaQueryWrapper<Customer> wrapper = new LambdaQueryWrapper<>();
        // The customer list is read before reassignment and passed on at the end. Only the staff
        // id changes here, not the customer's agent.
        wrapper.eq(Customer::getAgentStaffId, agentStaff.getId());
        List<Customer> customerList = customerService.list(wrapper);
        if (!CollectionUtils.isEmpty(customerList)) {
            for (Customer customer : customerList) {
                customer.setAgentStaffId(byMobile.getId());
                customerService.updateById(customer);
            }
        }
        //删除之前的用户
        SysRole sysRole = sysRoleService.getById(agentStaff.getRole());
        // The deleted flag is only set on the object here and is saved by updateById further down.
        agentStaff.setDeleted(true);
        if (sysRole.getRoleCode().equalsIgnoreCase("agent")) {
            // The old record's system user is looked up by mobile. If none exists, only the staff
            // row is soft-deleted.
            SysUser user = sysUserService.getUserByMobile(agentStaff.getMobile());
            LambdaQueryWrapper<SysRole> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(SysRole::getRoleCode, "agent");
            SysRole role = sysRoleService.getOne(queryWrapper);
            if (null != user) {
                sysUserService.deleteWithRole(user, role.getId());
            }
        }
        this.updateById(agentStaff);
        //处理手机号对应员工的添加或修改
        SysRole agentStaffRole = sysRoleService.getById(byMobile.getRole());
        SysRole editingRole = sysRoleService.getById(editCommand.getRole());
        AgentStaffEditOrAddComand editOrAddComand = new AgentStaffEditOrAddComand();
        BeanUtils.copyProperties(editCommand, editOrAddComand);
        // The old record's agent and status override whatever the edit command carried for them.
        editOrAddComand.setAffiliatedAgentId(agentStaff.getAffiliatedAgentId());
        editOrAddComand.setStatus(agentStaff.getStatus());
        // byMobile inherits the old record's register and create times, so the surviving record
        // keeps the original dates.
        byMobile.setRegisterTime(agentStaff.getRegisterTime());
        byMobile.setCreateTime(agentStaff.getCreateTime());
        addOrEditWithSamePhone(byMobile, agentStaffRole, editingRole, createdBy, editOrAddComand, customerList);
    }

    /**
     * 创建或者编辑
     * 用同一手机号已有的员工记录保存编辑内容，并按角色变化同步 SYS_USER 及其角色：
     * 代理商与销售经理之间切换时，新增或删除对应的系统用户角色
     *
     * @param agentStaff
     * @param command
     * @param customerList 用户转移
     */
    @Override
    @Transactional
    public void addOrEditWithSamePhone(AgentStaff agentStaff, SysRole agentStaffRole, SysRole editingRole, String createdBy, AgentStaffEditOrAddComand command, List<Customer> customerList) {
        //重新启用的员工记录置为未删除
        command.setDeleted(Boolean.FALSE);
        //用户角色相同
        if (agentStaffRole.getRoleCode().equalsIgnoreCase(editingRole.getRoleCode())) {
            // Old and new role codes match. For "agent", both the staff row and its system user
            // are updated, and the role id stays the same.
            if (agentStaffRole.getRoleCode().equalsIgnoreCase("agent")) {
                // The user is fetched before the copy below, so the lookup uses the record's
                // current mobile rather than the edited one.
                SysUser userByPhone = sysUserService.getUserByMobile(agentStaff.getMobile());
                //更新代理商用户信息
                BeanUtils.copyProperties(command, agentStaff);
                agentStaff.setRole(agentStaffRole.getId());
                agentStaff.setUpdateTime(new Date());
                agentStaffService.updateById(agentStaff);

                //更新sysUser描述
                userByPhone.setUsername(command.getMobile());
                userByPhone.setRealname(command.getName());
                userByPhone.setPhone(command.getMobile());
                // Disabled maps to frozen and enabled to unfrozen. Any other status leaves the
                // user's status as it was.
                if (AgentStaffStatusEnum.AGENT_STAFF_STATUS_DISABLED.type.equals(command.getStatus())) {
                    userByPhone.setStatus(CommonConstant.USER_FREEZE);
                } else if (AgentStaffStatusEnum.AGENT_STAFF_STATUS_ENABLE.type.equals(command.getStatus())) {
                    userByPhone.setStatus(CommonConstant.USER_UNFREEZE);
                }
                // Clearing the delete flag revives a user removed earlier, for example by edit or
                // disabled.
                userByPhone.setDelFlag(CommonConstant.DEL_FLAG_0);
                userByPhone.setCreateBy(createdBy);
                userByPhone.setUpdateTime(new Date());
                sysUserService.changeById(userByPhone);

                //更新sys_user_role表
                LambdaQueryWrapper<SysUserRole> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(SysUserRole::getUserId, userByPhone.getId());
                wrapper.eq(SysUserRole::getRoleId, agentStaff.getRole());
                // The role link is inserted only when missing, so repeated edits do not add
                // duplicate links.
                SysUserRole sysUserRole = sysUserRoleMapper.selectOne(wrapper);
                if (null == sysUserRole) {
                    sysUserRoleMapper.insert(new SysUserRole(userByPhone.getId(), agentStaff.getRole()));
                }
            } else if (agentStaffRole.getRoleCode().equalsIgnoreCase("agent_staff")) {
                BeanUtils.copyProperties(command, agentStaff);
                agentStaff.setUpdateTime(new Date());
                agentStaff.setRole(agentStaffRole.getId());
                agentStaffService.updateById(agentStaff);
            }
            //角色不同
        } else if (agentStaffRole.getRoleCode().equalsIgnoreCase("agent") && editingRole.getRoleCode().equalsIgnoreCase("agent_staff")) {
            // Moving from agent to sales staff: the user is found by the old mobile before the
            // copy, the staff row takes the new role, and the user is then removed together with
            // the old agent role.
            SysUser userByPhone = sysUserService.getUserByMobile(agentStaff.getMobile());
            BeanUtils.copyProperties(command, agentStaff);
            agentStaff.setRole(editingRole.getId());
            agentStaff.setUpdateTime(new Date());
            agentStaffService.updateById(agentStaff);

            sysUserService.deleteWithRole(userByPhone, agentStaffRole.getId());
        } else if (agentStaffRole.getRoleCode().equalsIgnoreCase("agent_staff") && editingRole.getRoleCode().equalsIgnoreCase("agent")) {
            BeanUtils.copyProperties(command, agentStaff);
            agentStaff.setRole(editingRole.getId());
            agentStaff.setUpdateTime(new Date());
            agentStaffService.updateById(agentStaff);

            SysUser userByPhone = sysUserService.getUserByMobile(agentStaff.getMobile());
            // No user with that mobile exists, so one is created as an agent-type user and linked
            // to the new role in the same call.
            if (null == userByPhone) {
                SysUser sysUser = new SysUser();
                sysUser.setCreateTime(new Date());
                sysUser.setUpdateTime(new Date());
                sysUser.setPhone(command.getMobile());
                sysUser.setUsername(command.getMobile());
                sysUser.setRealname(command.getName());
                sysUser.setStatus(1);
                sysUser.setCreateBy(createdBy);
                sysUser.setDelFlag(CommonConstant.DEL_FLAG_0);
                sysUser.setUserType(DefContants.SYS_USER_TYPE_AGENT);
                sysUserService.addUserWithRole(sysUser, editingRole.getId());
            } else {
                userByPhone.setUsername(command.getMobile());
                userByPhone.setRealname(command.getName());
                userByPhone.setPhone(command.getMobile());
                if (AgentStaffStatusEnum.AGENT_STAFF_STATUS_DISABLED.type.equals(command.getStatus())) {
                    userByPhone.setStatus(CommonConstant.USER_FREEZE);
                } else if (AgentStaffStatusEnum.AGENT_STAFF_STATUS_ENABLE.type.equals(command.getStatus())) {
                    userByPhone.setStatus(CommonConstant.USER_UNFREEZE);
                }
                userByPhone.setDelFlag(CommonConstant.DEL_FLAG_0);
                userByPhone.setCreateBy(createdBy);
                userByPhone.setUpdateTime(new Date());
                sysUserService.changeById(userByPhone);

                //更新sys_user_role表
                LambdaQueryWrapper<SysUserRole> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(SysUserRole::getUserId, userByPhone.getId());
                wrapper.eq(SysUserRole::getRoleId, agentStaff.getRole());
                SysUserRole sysUserRole = sysUserRoleMapper.selectOne(wrapper);
                if (null == sysUserRole) {
                    // Links the user to the new agent role unless the link is already there.
                    sysUserRoleMapper.insert(new SysUserRole(userByPhone.getId(), agentStaff.getRole()));
                }
            }
        }
    }

    /**
     * True when any customer row references the staff id. disabled uses it to block deletion of
     * staff who still have customers.
     */
    private boolean checkStaffExitCustomer(Long agentStaffId) {
        QueryWrapper<Customer> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(Customer::getAgentStaffId, agentStaffId);
        int count = customerService.count(wrapper);
        if (count > 0) {
            return true;
        }
        return false;
    }

}
