/*
 * Spring service that stores agent customer records through the MyBatis-Plus base service. It adds
 * one query that counts the records belonging to a given agent id.
 */
package com.brivitra.karoo.agent.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.command.agent.AgentCustomerRecordEventCommand;
import com.brivitra.karoo.agent.entity.AgentCustomerRecord;
import com.brivitra.karoo.agent.mapper.AgentCustomerRecordMapper;
import com.brivitra.karoo.agent.service.IAgentCustomerRecordService;

import org.springframework.stereotype.Service;

/**
 * 代理商邀请客户 服务实现类
 *
 */
@Service
public class AgentCustomerRecordServiceImpl extends ServiceImpl<AgentCustomerRecordMapper, AgentCustomerRecord> implements IAgentCustomerRecordService {

    @Override
    public Object countCustomerNumByAgentId(AgentCustomerRecordEventCommand agentCustomerRecordEventCommand) {
        // Filters on the agent id column through a getter method reference and returns the row
        // count as an Object. A null command throws before any query runs.
        return lambdaQuery().eq(AgentCustomerRecord::getAgentId, agentCustomerRecordEventCommand.getAgentId()).count();
    }
}
