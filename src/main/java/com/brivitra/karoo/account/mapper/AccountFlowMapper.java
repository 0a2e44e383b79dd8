/*
 * MyBatis mapper for account flow rows that adds three paged list queries on top of the inherited
 * CRUD. Each query takes the Page first and binds its criteria under the name query, so the
 * statements read fields as query.xxx. The two user-side queries share AccountFlowListQuery and
 * AccountFLowVO.
 */
package com.brivitra.karoo.account.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.AccountFlow;
import com.brivitra.karoo.account.model.AccountFLowVO;
import com.brivitra.karoo.account.model.AccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowVO;
import org.apache.ibatis.annotations.Param;

public interface AccountFlowMapper extends BaseMapper<AccountFlow> {

    IPage<AccountFLowVO> queryAccountFlowList(Page<AccountFLowVO> page, @Param("query") AccountFlowListQuery query);

    IPage<AccountFLowVO> queryUserFlowList(Page<AccountFLowVO> page, @Param("query") AccountFlowListQuery query);

    /**
     * The agent listing uses its own criteria and row types, with agentId, accountPhone, flowType
     * and string start and end times available as query.*.
     */
    IPage<AgentAccountFlowVO> queryAgentFlowList(Page<AgentAccountFlowVO> page, @Param("query") AgentAccountFlowListQuery query);
}
