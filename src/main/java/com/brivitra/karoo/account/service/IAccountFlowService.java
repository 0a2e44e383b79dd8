/*
 * Service contract for account flows that adds three paged queries matching AccountFlowMapper's to
 * the IService CRUD. Callers build and pass the Page along with the criteria, and
 * AccountFlowServiceImpl hands both straight to the mapper.
 */
package com.brivitra.karoo.account.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.account.entity.AccountFlow;
import com.brivitra.karoo.account.model.AccountFLowVO;
import com.brivitra.karoo.account.model.AccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowVO;

public interface IAccountFlowService extends IService<AccountFlow> {

    /**
     * The caller sets the page number and size on the Page, because this method takes no other
     * paging input.
     */
    IPage<AccountFLowVO> queryAccountFlowList(Page<AccountFLowVO> page, AccountFlowListQuery query);

    IPage<AccountFLowVO> queryUserFlowList(Page<AccountFLowVO> page, AccountFlowListQuery query);

    IPage<AgentAccountFlowVO> queryAgentFlowList(Page<AgentAccountFlowVO> page, AgentAccountFlowListQuery query);
}
