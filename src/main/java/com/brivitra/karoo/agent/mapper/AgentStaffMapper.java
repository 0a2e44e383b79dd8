package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.AgentStaff;

/**
 * 代理商员工 Mapper 接口
 */
public interface AgentStaffMapper extends BaseMapper<AgentStaff> {
}
