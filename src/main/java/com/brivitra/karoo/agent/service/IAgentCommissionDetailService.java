/*
 * Commission detail service that adds two queries to IService CRUD, both driven by
 * AgentCommissionListCommand: one returns a page of AgentCommissionListVo rows, the other a single
 * sum.
 */
package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.AgentCommissionDetail;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.agent.model.AgentCommissionListCommand;
import com.brivitra.karoo.agent.model.AgentCommissionListVo;
import java.math.BigDecimal;

/**
 * 代理商分佣明细 服务类
 */
public interface IAgentCommissionDetailService extends IService<AgentCommissionDetail> {

    IPage<AgentCommissionListVo> getListByOption(AgentCommissionListCommand command);

    /**
     * Takes the same criteria as getListByOption but returns a single BigDecimal total instead of
     * rows.
     */
    BigDecimal totalCommissionByOption(AgentCommissionListCommand command);
}
