/*
 * Mapper for agent commission detail rows that adds one aggregate query to the inherited CRUD
 * operations.
 */
package com.brivitra.karoo.agent.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.agent.entity.AgentCommissionDetail;
import org.apache.ibatis.annotations.Param;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 代理商分佣明细 Mapper 接口
 */
public interface AgentCommissionDetailMapper extends BaseMapper<AgentCommissionDetail> {

    BigDecimal totalCommissionByOption(@Param("agentId") Long agentId, @Param("affiliatedId") Long affiliatedId,
                                       @Param("startTime") Date startTime, @Param("endTime") Date endTime);
}
