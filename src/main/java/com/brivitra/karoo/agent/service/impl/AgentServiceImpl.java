/*
 * Manages agent records: it checks and routes balance changes to the account service, pages and
 * searches agents, and checks that an agent mobile or name is unique across agents and system
 * users. Creating an agent runs in one transaction: the agent row, one region row per region code,
 * a staff record, a system user with the agent role, then an account. Lookups resolve an agent
 * from a customer's affiliated agent id or from a staff member's phone. The balance and
 * junior-agent methods read the logged-in user from the Shiro subject.
 */
package com.brivitra.karoo.agent.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.entity.AgentRegionInfo;
import com.brivitra.karoo.agent.entity.AgentStaff;
import com.brivitra.karoo.agent.mapper.AgentMapper;
import com.brivitra.karoo.agent.model.AgentAddConmand;
import com.brivitra.karoo.agent.model.AgentBalanceChangeCommand;
import com.brivitra.karoo.agent.model.AgentCheckMobileCommand;
import com.brivitra.karoo.agent.model.AgentEditCommand;
import com.brivitra.karoo.agent.model.AgentJuniorListCommand;
import com.brivitra.karoo.agent.model.AgentJuniorQueryListVo;
import com.brivitra.karoo.agent.model.AgentListCommand;
import com.brivitra.karoo.agent.model.AgentQueryListVo;
import com.brivitra.karoo.agent.model.AgentStaffAddCommand;
import com.brivitra.karoo.agent.model.AgentsByValueCommand;
import com.brivitra.karoo.agent.model.AgentsByValueVo;
import com.brivitra.karoo.agent.service.IAgentRegionInfoService;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.agent.service.IAgentStaffService;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.AgentBalanceTypeEnum;
import com.brivitra.karoo.contants.AgentLevelEnum;
import com.brivitra.karoo.contants.DefContants;
import com.brivitra.karoo.contants.SysUserTypeEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.region.entity.LbsRegion;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.system.entity.SysRole;
import com.brivitra.karoo.system.entity.SysUser;
import com.brivitra.karoo.system.service.ISysRoleService;
import com.brivitra.karoo.system.service.ISysUserService;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.shiro.SecurityUtils;
import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.vo.LoginUser;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 代理商信息 服务实现类
 * </p>
 *
 */
@Service
public class AgentServiceImpl extends ServiceImpl<AgentMapper, Agent> implements IAgentService {
    /**
     * Used for plain CRUD and for the custom mapper queries getList, getAgentJuniorList and
     * getAgentRegionCodeByCustomerId.
     */
    @Autowired
    private AgentMapper agentMapper;
    @Autowired
    private IAccountService accountService;
    @Autowired
    private ISysUserService sysUserService;
    @Autowired
    private ISysRoleService sysRoleService;
    @Autowired
    private IAgentStaffService agentStaffService;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private ILbsRegionService lbsRegionService;
    @Autowired
    private IAgentRegionInfoService agentRegionInfoService;

    /**
     * Checks the agent id, amount and agent, then uses the command type to choose which of the two
     * amount slots of balanceWithAgent gets the amount; any other type throws.
     */
    @Override
    public boolean rechargeBalance(AgentBalanceChangeCommand command) {
        BigDecimal rechargeNum = command.getRechargeNum();
        if (command.getAgentId() == null) throw new JeecgBootException("代理商id不存在");
        // Only negative amounts are rejected, so an amount of exactly 0 goes on to the account
        // service.
        if (rechargeNum.compareTo(BigDecimal.ZERO) < 0) throw new JeecgBootException("金额参数有误");
        Agent agent = this.agentMapper.selectById(command.getAgentId());
        if (null == agent) throw new JeecgBootException("代理商不存在");
        int type = command.getType();
        // 获取当前登录人信息
        LoginUser loginUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // The logged-in user's phone goes to the account service next to the agent id. For a
        // recharge the amount is the third argument and the rebate slot is null.
        if (type == AgentBalanceTypeEnum.AGENT_BALANCE_RECHARGE.getValue()) {
            //充值
            accountService.balanceWithAgent(command.getAgentId(), loginUser.getPhone(), command.getRechargeNum(), null, command.getRemark());
            return true;
        } else if (type == AgentBalanceTypeEnum.AGENT_BALANCE_REBATE.getValue()) {
            //返利余额到账户
            accountService.balanceWithAgent(command.getAgentId(), loginUser.getPhone(), null, command.getRechargeNum(), command.getRemark());
            return true;
        } else {
            throw new JeecgBootException("请核对参数");
        }
    }

    /**
     * 分页获取符合条件的代理商
     *
     * @param agentEventCommand 条件
     */
    @Override
    public IPage<AgentQueryListVo> getAgentByOption(AgentListCommand agentEventCommand) {
        // 查询隶属代理商名称中是否有值存在
        if (StrUtil.isNotEmpty(agentEventCommand.getAffiliatedName())) {
            // Turns the affiliated-agent name filter into a list of ids of agents whose name
            // contains the trimmed text. If nothing matches, ids keeps whatever the caller sent.
            QueryWrapper<Agent> affiliatedAgentWrapper = new QueryWrapper<>();
            affiliatedAgentWrapper.lambda().like(Agent::getName, agentEventCommand.getAffiliatedName().trim());
            // Only the id column is fetched, because only the ids are used.
            affiliatedAgentWrapper.select("id");
            List<Agent> list = this.agentMapper.selectList(affiliatedAgentWrapper);

            if (!list.isEmpty()) {
                List<Long> idList = list.stream().map(Agent::getId).collect(Collectors.toList());
                agentEventCommand.setIds(idList);
            }
        }
        Page<AgentQueryListVo> page = new Page<>(agentEventCommand.getPageNo(), agentEventCommand.getPageSize());

        if (null != agentEventCommand.getName()) {
            agentEventCommand.setName(agentEventCommand.getName().trim());
        }
        // The mapper gets the command after it has been changed above, with ids filled in and the
        // name trimmed.
        IPage<AgentQueryListVo> agentMapperList = this.agentMapper.getList(page, agentEventCommand);
        return agentMapperList;
    }

    /**
     * 验证手机号 或者 代理商名称 是否存在
     *
     * @param agentCheckMobileCommand 验证参数
     */
    @Override
    public boolean checkNameOrMobile(AgentCheckMobileCommand agentCheckMobileCommand) {
        // Returns true when the values are free. Returns false as soon as one value is already
        // taken.
        String mobile = agentCheckMobileCommand.getMobile();
        String name = agentCheckMobileCommand.getName();
        if (!StringUtils.isEmpty(mobile)) {
            // Accepts 11 digits starting with 13 to 19, e.g. 13812345678. A value like 12812345678
            // throws an exception instead of returning false.
            Pattern pattern = Pattern.compile("^(1[3-9])\\d{9}$");
            if (!pattern.matcher(mobile).matches()) throw new JeecgBootException("手机号格式不正确");
            QueryWrapper<Agent> wrapper = new QueryWrapper<>();
            wrapper.lambda().eq(Agent::getMobile, mobile);
            Agent agent = agentMapper.selectOne(wrapper);
            if (agent != null) return false;

            // System users are checked too, because saveAgentStaff uses the agent mobile as the
            // login username and phone.
            QueryWrapper<SysUser> sysUserWrapper = new QueryWrapper<>();
            sysUserWrapper.lambda().eq(SysUser::getPhone, mobile);
            SysUser sysUser = sysUserService.getOne(sysUserWrapper);
            if (sysUser != null) return false;
        }

        // The name is checked on its own. When both mobile and name are empty, the method returns
        // true.
        if (!StringUtils.isEmpty(name)) {
            QueryWrapper<Agent> wrapper = new QueryWrapper<>();
            wrapper.lambda().eq(Agent::getName, name);
            Agent agent = agentMapper.selectOne(wrapper);
            if (agent != null) return false;
        }
        return true;
    }

    /**
     * 添加代理商 以及添加代理商员工信息
     *
     * @param agentAddConmand 添加参数
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean addAgent(AgentAddConmand agentAddConmand) {
        // Mobile and name are required here, so checkNameOrMobile runs both of its checks.
        if (StringUtils.isEmpty(agentAddConmand.getMobile()) || StringUtils.isEmpty(agentAddConmand.getName())) {
            throw new JeecgBootException("代理商手机号或者名称不能为空");
        } else {
            AgentCheckMobileCommand checkMobileCommand = new AgentCheckMobileCommand();
            BeanUtils.copyProperties(agentAddConmand, checkMobileCommand);
            // 判断 代理商 手机号 或者名称是否已存在
            if (!checkNameOrMobile(checkMobileCommand)) throw new JeecgBootException("代理商手机号或者名称已存在");
        }

        // Regions, ratio and contact name must be present before anything is written.
        if (agentAddConmand.getRegionList().isEmpty() || agentAddConmand.getRatio() == null || agentAddConmand.getContactName() == null) {
            throw new JeecgBootException("代理商信息不完善，请核对后在创建");
        }
        agentAddConmand.setRegisterTime(new Date());
        agentAddConmand.setCreateTime(new Date());
        agentAddConmand.setUpdateTime(new Date());
        Agent addAgent = new Agent();
        BeanUtils.copyProperties(agentAddConmand, addAgent);
        // 持久化代理商信息
        if (this.save(addAgent)) {
            // 第一步 持久化 代理商地区信息
            agentAddConmand.getRegionList().forEach((item) -> {
                // Each region code must resolve to a local region. Otherwise the exception rolls
                // back the whole transaction, including the agent row.
                LbsRegion region = lbsRegionService.getLocalRegionByCode(item);
                if (region == null) throw new JeecgBootException("代理商驻地信息不正确");
                AgentRegionInfo regionInfo = new AgentRegionInfo();
                regionInfo.setAgentId(addAgent.getId());
                regionInfo.setRegionId(region.getId());
                regionInfo.setRegionName(region.getFullName());
                regionInfo.setCreateTime(new Date());
                regionInfo.setUpdateTime(new Date());
                agentRegionInfoService.save(regionInfo);
            });

            // The agent admin role must exist, matched by code "agent" and the agent user type.
            // Its id is passed on through the command to saveAgentStaff.
            LambdaQueryWrapper<SysRole> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(SysRole::getRoleCode, "agent");
            queryWrapper.eq(SysRole::getUserType, SysUserTypeEnum.AGENT.value);
            SysRole sysRole = sysRoleService.getOne(queryWrapper);
            if (sysRole == null) {
                throw new JeecgBootException("代理商管理员角色不存在");
            }
            agentAddConmand.setRoleId(sysRole.getId());
            // 第二步持久化 代理商员工
            if (!saveAgentStaff(addAgent, agentAddConmand)) throw new JeecgBootException("新增代理商失败");
            // 第三步持久化 账户消息
            LambdaQueryWrapper<Agent> agentQuery = new LambdaQueryWrapper<>();
            // Reads the agent back by mobile. The uniqueness check above means this finds the row
            // just saved, and its id becomes the account owner.
            agentQuery.eq(Agent::getMobile, addAgent.getMobile());
            Agent newAgent = agentMapper.selectOne(agentQuery);
            accountService.addAccount(newAgent.getId(), AccountTypeEnum.AGENT.value);
            return true;
        }
        // Reached only when the base save reports failure. In that case no region, staff or
        // account rows are written.
        return false;
    }

    /**
     * 编辑代理商信息
     *
     * @param agentEditCommand 入参
     */
    @Override
    public boolean editAgent(AgentEditCommand agentEditCommand) {
        // Only the name and contact name can be changed. If both are empty, the method returns
        // false and nothing is updated.
        String name = agentEditCommand.getName();
        String contactName = agentEditCommand.getContactName();
        Long agentId = agentEditCommand.getId();
        Agent agent = agentMapper.selectById(agentId);
        if (agent == null) throw new JeecgBootException("修改代理商不存在");
        if (!StringUtils.isNotEmpty(name) && !StringUtils.isNotEmpty(contactName))
            return false;
        if (StringUtils.isNotEmpty(name)) {
            AgentCheckMobileCommand checkMobileCommand = new AgentCheckMobileCommand();
            BeanUtils.copyProperties(agentEditCommand, checkMobileCommand);
            // The mobile is cleared, so checkNameOrMobile only tests whether the name is taken.
            checkMobileCommand.setMobile(null);
            boolean b = checkNameOrMobile(checkMobileCommand);
            // A taken name is allowed only when it is this agent's current name. Renaming "A" to
            // "A" passes, but renaming it to another agent's name throws.
            if (!b && !name.equals(agent.getName())) throw new JeecgBootException("代理商名称已存在，请更换其他名称");
            agent.setName(name);
            if (!StringUtils.isEmpty(contactName)) agent.setContactName(contactName);
        } else {
            agent.setContactName(contactName);
        }
        // Writes the loaded entity back by id with the changed name and/or contact name.
        agentMapper.updateById(agent);
        return true;
    }

    @Override
    public String getAgentRegionInfoByCustomer(Long customerId) {
        // Returns null when the customer has no affiliated agent, the agent is missing, or the
        // agent has no region rows.
        Customer customer = customerService.getById(customerId);
        Agent agent = null;
        if (null != customer.getAffiliatedAgentId()) {
            agent = getById(customer.getAffiliatedAgentId());
        }
        String region = null;
        if (null != agent) {
            LambdaQueryWrapper<AgentRegionInfo> agentRegion = new LambdaQueryWrapper<>();
            agentRegion.eq(AgentRegionInfo::getAgentId, agent.getId());
            List<AgentRegionInfo> agentRegionInfos = agentRegionInfoService.list(agentRegion);
            if (!agentRegionInfos.isEmpty()) {
                // Joins the region names with commas and no trailing comma. Three regions X, Y and
                // Z give "X,Y,Z".
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < agentRegionInfos.size(); i++) {
                    if (i == 0) {
                        buffer.append(agentRegionInfos.get(i).getRegionName());
                    } else {
                        buffer.append(",").append(agentRegionInfos.get(i).getRegionName());
                    }
                }
                region = buffer.toString();
            }
        }
        return region;
    }

    @Override
    public List<String> getAgentRegionCodeByCustomer(Long customerId) {
        // A null customer id gives null, not an empty list.
        if (customerId != null) {
            return agentMapper.getAgentRegionCodeByCustomerId(customerId);
        }
        return null;
    }

    /**
     * 根据系统用户获取相应的代理商id 管辖的商户id
     *
     * @param sysUserId 系统用户id
     */
    @Override
    public List<Long> queryCustomerIdBySysUser(String sysUserId) {
        // A blank id or an unknown user throws an exception. Headquarters users and any other
        // non-agent types return null.
        if (StringUtils.isEmpty(sysUserId)) throw new JeecgBootException("参数有误");
        SysUser sysUser = sysUserService.getById(sysUserId);
        if (sysUser == null) throw new JeecgBootException("该系统用户不存在");
        // 如果为总部用户 则返回null
        if (sysUser.getUserType().equals(SysUserTypeEnum.HEADQUARTERUSER.value)) {
            log.warn("该用户为总部用户，非代理商用户");
        } else if (sysUser.getUserType().equals(SysUserTypeEnum.AGENT.value)) {
            // For agent users, the agent is found through the staff record that has the same
            // phone.
            Agent agent = getByAgentStaffPhone(sysUser.getPhone());
            QueryWrapper<Customer> wrapper = new QueryWrapper<>();
            // Only the id column is selected, so listObjs returns those ids. Each one is then
            // turned into a Long through its string form.
            wrapper.select("id").lambda().eq(Customer::getAffiliatedAgentId, agent.getId());
            List<Object> objects = customerService.listObjs(wrapper);
            ArrayList<Long> result = new ArrayList<>();
            objects.forEach((item) -> {
                result.add(Long.valueOf(item.toString()));
            });
            return result;
        }
        return null;
    }

    /**
     * 保存关联的代理商员工信息
     * 三步操作 1.保存员工信息 2.保存权限信息 3.保存账号信息
     *
     * @param command 保存代理商信息
     */
    private boolean saveAgentStaff(Agent agent, AgentAddConmand command) {
        // Copies the agent's matching properties into the staff command, then sets the role, the
        // owning agent id and the creator name.
        AgentStaffAddCommand staffCommand = new AgentStaffAddCommand();
        BeanUtils.copyProperties(agent, staffCommand);
        staffCommand.setRole(command.getRoleId());
        staffCommand.setAffiliatedAgentId(agent.getId());
        staffCommand.setCreateName(command.getCreateName());
        staffCommand.setRole(command.getRoleId());
        // If the staff insert fails, it throws so that addAgent's transaction rolls back.
        if (!this.agentStaffService.insertAgentStaff(staffCommand)) {
            log.error("保存代理商 第二步 保存员工信息失败");
            throw new JeecgBootException("保存员工失败");
        }

        // 第三步保存 账户信息
        String createName = command.getCreateName();
        // The creator name is required and is used to look up the creating system user, whose
        // username is stored as createBy.
        if (StringUtils.isEmpty(createName)) throw new JeecgBootException(" 获取当前用户管理员id失败 ");
        SysUser sysUser = sysUserService.getUserByName(command.getCreateName());
        SysUser user = new SysUser();
        user.setCreateTime(new Date());
        user.setPhone(agent.getMobile());
        // The agent mobile becomes the login username. This is why checkNameOrMobile also looks
        // for system users with that phone.
        user.setUsername(agent.getMobile());
        user.setRealname(agent.getContactName());
        user.setStatus(1);
        // 设置盐
        String val = "";
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (random.nextInt(26) + temp);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        user.setSalt(val);
        user.setCreateBy(sysUser.getUsername());
        user.setDelFlag(CommonConstant.DEL_FLAG_0);
        user.setUserType(DefContants.SYS_USER_TYPE_AGENT);
        // 获取当前添加代理商的角色
        LambdaQueryWrapper<SysRole> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysRole::getUserType, DefContants.SYS_USER_TYPE_AGENT);
        queryWrapper.eq(SysRole::getRoleCode, "agent");
        SysRole sysRole = sysRoleService.getOne(queryWrapper);
        // The user is saved with the agent role id, or with an empty string if no such role is
        // found.
        sysUserService.addUserWithRole(user, null != sysRole ? sysRole.getId() : "");
        return true;
    }

    @Override
    public Agent getByMobile(String mobile) {
        // Returns the agent whose mobile exactly equals the argument, or null if there is none.
        LambdaQueryWrapper<Agent> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(Agent::getMobile, mobile);
        return agentMapper.selectOne(queryWrapper);
    }

    @Override
    public Agent getByAgentStaffPhone(String phone) {
        // Goes from the staff record for the phone to its affiliated agent, so every staff phone
        // of an agent resolves to that agent.
        AgentStaff staff = agentStaffService.getByMobile(phone);
        return this.agentMapper.selectById(staff.getAffiliatedAgentId());
    }

    /**
     * 根据条件模糊查询代理商
     *
     * @param command 查询参数
     */
    @Override
    public List<AgentsByValueVo> getAgentByVague(AgentsByValueCommand command) {
        String searchStr = command.getValue();
        // Input that NumberUtils accepts as a number, e.g. "138", is matched against the mobile.
        // Any other input, e.g. "east", is matched against the name.
        boolean number = NumberUtils.isNumber(searchStr);
        QueryWrapper<Agent> queryWrapper = new QueryWrapper<>();
        // Only id, name and mobile are loaded, so any other VO properties copied below keep their
        // default values.
        queryWrapper.select("id,name,mobile");
        if (number) {
            queryWrapper.lambda().like(Agent::getMobile, searchStr);
        } else {
            queryWrapper.lambda().like(Agent::getName, searchStr);
        }
        Page<Agent> page = new Page<>(command.getPageNo(), command.getPageSize());
        Page<Agent> resultPages = this.agentMapper.selectPage(page, queryWrapper);
        List<Agent> agentList = resultPages.getRecords();
        List<AgentsByValueVo> listVos = new ArrayList<>();
        if (!agentList.isEmpty()) {
            agentList.forEach((item) -> {
                AgentsByValueVo listVo = new AgentsByValueVo();
                BeanUtils.copyProperties(item, listVo);
                listVos.add(listVo);
            });
        }
        return listVos;
    }

    @Override
    public IPage<AgentJuniorQueryListVo> getJuniorAgentByOption(AgentJuniorListCommand command) {
        // 获取当前登录人信息
        LoginUser loginUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
        // The assert only runs when assertions are enabled. Without them, a null principal fails
        // at getPhone below.
        assert loginUser != null;
        Agent agent = getByAgentStaffPhone(loginUser.getPhone());
        if (agent == null) throw new JeecgBootException("当前登录角色不是代理商角色");
        // Area-level agents return null instead of an empty page.
        if (agent.getLevel() == AgentLevelEnum.agent_area_level.value) return null;
        // The id is overwritten with the logged-in agent's id, so the query always lists that
        // agent's juniors, whatever id the caller sent.
        command.setId(agent.getId());
        Page<AgentJuniorQueryListVo> page = new Page<>(command.getPageNo(), command.getPageSize());
        if (!StrUtil.isEmpty(command.getName())) {
            command.setName(command.getName().trim());
        }

        if (!StrUtil.isEmpty(command.getMobile())) {
            command.setMobile(command.getMobile().trim());
        }
        return this.agentMapper.getAgentJuniorList(page, command);
    }

}
