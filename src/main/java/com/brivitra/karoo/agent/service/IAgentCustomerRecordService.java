package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.command.agent.AgentCustomerRecordEventCommand;
import com.brivitra.karoo.agent.entity.AgentCustomerRecord;

/**
 * 代理商邀请客户 服务类
 *
 */
public interface IAgentCustomerRecordService extends IService<AgentCustomerRecord> {

    //统计代理商邀请客户的数量
    Object countCustomerNumByAgentId(AgentCustomerRecordEventCommand agentCustomerRecordEventCommand);
}
