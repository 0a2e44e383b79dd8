package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.AgentCustomerRecord;

/**
 * 代理商邀请客户记录 Mapper 接口
 *
 */
public interface AgentCustomerRecordMapper extends BaseMapper<AgentCustomerRecord> {

}
