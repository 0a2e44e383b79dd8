/*
 * Spring service bean for account flows. Generic CRUD comes from ServiceImpl. Each of the three
 * list queries forwards its Page and criteria unchanged to the matching AccountFlowMapper method
 * through the inherited baseMapper and returns whatever page the mapper produces. No validation or
 * defaulting happens here, so null criteria fields reach the mapper as null.
 */
package com.brivitra.karoo.account.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.AccountFlow;
import com.brivitra.karoo.account.mapper.AccountFlowMapper;
import com.brivitra.karoo.account.model.AccountFLowVO;
import com.brivitra.karoo.account.model.AccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowVO;
import com.brivitra.karoo.account.service.IAccountFlowService;
import org.springframework.stereotype.Service;

@Service
public class AccountFlowServiceImpl extends ServiceImpl<AccountFlowMapper, AccountFlow> implements IAccountFlowService {

    /**
     * The caller must build the Page, because its number and size are the only paging input the
     * mapper receives.
     */
    @Override
    public IPage<AccountFLowVO> queryAccountFlowList(Page<AccountFLowVO> page, AccountFlowListQuery query) {
        return baseMapper.queryAccountFlowList(page, query);
    }

    @Override
    public IPage<AccountFLowVO> queryUserFlowList(Page<AccountFLowVO> page, AccountFlowListQuery query) {
        return baseMapper.queryUserFlowList(page, query);
    }

    /**
     * Agent flows use their own criteria and row types but are passed through in the same way.
     */
    @Override
    public IPage<AgentAccountFlowVO> queryAgentFlowList(Page<AgentAccountFlowVO> page, AgentAccountFlowListQuery query) {
        return baseMapper.queryAgentFlowList(page, query);
    }
}
