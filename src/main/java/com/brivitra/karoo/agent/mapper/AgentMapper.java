/*
 * MyBatis-Plus mapper for agents that adds two paged listings and one region lookup on top of
 * CRUD. The paged methods bind their criteria as command, so their statements read fields as
 * command.xxx; the lookup binds only customerId.
 */
package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.Agent;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.agent.model.AgentJuniorListCommand;
import com.brivitra.karoo.agent.model.AgentJuniorQueryListVo;
import com.brivitra.karoo.agent.model.AgentListCommand;
import com.brivitra.karoo.agent.model.AgentQueryListVo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * 代理商信息 Mapper 接口
 */
public interface AgentMapper extends BaseMapper<Agent> {

    IPage<AgentQueryListVo> getList(Page<AgentQueryListVo> page, @Param("command") AgentListCommand command);

    IPage<AgentJuniorQueryListVo> getAgentJuniorList(Page<AgentJuniorQueryListVo> page, @Param("command") AgentJuniorListCommand command);

    /**
     * Returns region codes as plain strings, and under MyBatis's usual result handling a customer
     * with no matches gives an empty list.
     */
    List<String> getAgentRegionCodeByCustomerId(@Param("customerId") Long customerId);
}
