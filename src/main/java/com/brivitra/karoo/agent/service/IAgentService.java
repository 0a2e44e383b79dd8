/*
 * Agent service contract on top of IService CRUD, with methods to change balances, list and check
 * agents, create and edit agents, and look agents up by mobile, staff phone or search value.
 * Writes report success as a boolean, and listings return MyBatis-Plus pages except the vague
 * search.
 */
package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.Agent;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.agent.model.AgentAddConmand;
import com.brivitra.karoo.agent.model.AgentBalanceChangeCommand;
import com.brivitra.karoo.agent.model.AgentCheckMobileCommand;
import com.brivitra.karoo.agent.model.AgentEditCommand;
import com.brivitra.karoo.agent.model.AgentJuniorListCommand;
import com.brivitra.karoo.agent.model.AgentJuniorQueryListVo;
import com.brivitra.karoo.agent.model.AgentListCommand;
import com.brivitra.karoo.agent.model.AgentQueryListVo;
import com.brivitra.karoo.agent.model.AgentsByValueCommand;
import com.brivitra.karoo.agent.model.AgentsByValueVo;
import java.util.List;

/**
 * 代理商信息 服务类
 */
public interface IAgentService extends IService<Agent> {


    /**
     * Reports the outcome as a boolean instead of throwing on a plain failure.
     */
    boolean rechargeBalance(AgentBalanceChangeCommand command);

    IPage<AgentQueryListVo> getAgentByOption(AgentListCommand agentEventCommand);

    boolean checkNameOrMobile(AgentCheckMobileCommand agentCheckMobileCommand);

    boolean addAgent(AgentAddConmand agentAddConmand);

    boolean editAgent(AgentEditCommand agentEditCommand);

    /**
     * Returns one String, while getAgentRegionCodeByCustomer returns a list of codes like
     * AgentMapper.getAgentRegionCodeByCustomerId.
     */
    String getAgentRegionInfoByCustomer(Long customerId);

    List<String> getAgentRegionCodeByCustomer(Long customerId);

    /**
     * Maps a system user id, given as a String, to a list of customer ids.
     */
    List<Long> queryCustomerIdBySysUser(String sysUserId);

    Agent getByMobile(String mobile);

    /**
     * Finds the agent through a staff member's phone rather than through the agent's own mobile.
     */
    Agent getByAgentStaffPhone(String phone);

    /**
     * Returns a plain List even though AgentsByValueCommand carries pageNo and pageSize.
     */
    List<AgentsByValueVo> getAgentByVague(AgentsByValueCommand command);

    IPage<AgentJuniorQueryListVo> getJuniorAgentByOption(AgentJuniorListCommand command);
}
