/*
 * Serves paged lists and sums of agent commission rows, both read from the "readonly" data source.
 * Each method first loads the calling system user by id. When that user is an agent, it finds the
 * agent by the user's phone and overwrites the command's agent and affiliated-agent ids, so the
 * agent sees only rows matching its own ids. The list path filters and pages rows through the
 * mapper, then adds agent names to each row. The total path passes the same filters to a mapper
 * query that returns one sum.
 */
package com.brivitra.karoo.agent.service.impl;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.entity.AgentCommissionDetail;
import com.brivitra.karoo.agent.mapper.AgentCommissionDetailMapper;
import com.brivitra.karoo.agent.model.AgentCommissionListCommand;
import com.brivitra.karoo.agent.model.AgentCommissionListVo;
import com.brivitra.karoo.agent.service.IAgentCommissionDetailService;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.capacity.service.impl.platform.uu.util.DateUtil;
import com.brivitra.karoo.contants.SysUserTypeEnum;
import com.brivitra.karoo.system.entity.SysUser;
import com.brivitra.karoo.system.service.ISysUserService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jeecg.common.exception.JeecgBootException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 代理商分佣明细表 服务实现类
 * </p>
 */
@Service
public class AgentCommissionDetailServiceImpl extends ServiceImpl<AgentCommissionDetailMapper, AgentCommissionDetail> implements IAgentCommissionDetailService {
	@Autowired
	private AgentCommissionDetailMapper agentCommissionDetailMapper;
	@Autowired
	private IAgentService agentService;
	@Autowired
	private ISysUserService sysUserService;
	/**
	 * 佣金列表
	 */
	@Override
	@DS("readonly")
	public IPage<AgentCommissionListVo> getListByOption(AgentCommissionListCommand command) {
		List<AgentCommissionListVo> list = new ArrayList<>();
		// Receives the page metadata copied from the query result; its records are then replaced
		// with the converted view objects.
		IPage<AgentCommissionListVo> result= new Page();
		SysUser sysUser = sysUserService.getById(command.getUserId());
		if (sysUser==null){
			throw new JeecgBootException("登录用户不存在！请重新登录");
		}
		// For non-agent users the agent and affiliated ids given in the command are kept, and
		// either may be null to drop that filter.
		if (sysUser.getUserType().intValue() == SysUserTypeEnum.AGENT.value.intValue()){
			Agent agent = agentService.getByAgentStaffPhone(sysUser.getPhone());
			if (agent==null){
				throw new JeecgBootException("代理商用户不存在，请检查用户信息");
			}
			command.setAgentId(agent.getId());
			// An agent with no parent stores null here, so only the agent-id filter applies below;
			// e.g. agent 7 under parent 3 matches only rows with agent 7 and affiliated agent 3.
			command.setAffiliatedId(agent.getAffiliatedAgent());
		}
		LambdaQueryWrapper<AgentCommissionDetail> queryWrapper = new LambdaQueryWrapper();
		if (command.getAffiliatedId()!=null){
			queryWrapper.eq(AgentCommissionDetail::getAffiliatedAgent,command.getAffiliatedId());
		}
		if (command.getAgentId()!=null){
			queryWrapper.eq(AgentCommissionDetail::getAgentId,command.getAgentId());
		}
		if (command.getStartTime() != null) {
			// Start and end times arrive in milliseconds and are divided by 1000 before
			// formatting; ge and le make both bounds inclusive.
			queryWrapper.ge(AgentCommissionDetail::getCreateTime, DateUtil.format(command.getStartTime()/1000, "yyyy-MM-dd HH:mm:ss"));
		}
		if (command.getEndTime() != null){
			queryWrapper.le(AgentCommissionDetail::getCreateTime,DateUtil.format(command.getEndTime()/1000,"yyyy-MM-dd HH:mm:ss"));
		}
		queryWrapper.orderByDesc(AgentCommissionDetail::getCreateTime);
		Page<AgentCommissionDetail> page = new Page(command.getPageNo(),command.getPageSize());
		// 获取数据
		IPage<AgentCommissionDetail>  pageList = agentCommissionDetailMapper.selectPage(page, queryWrapper);
		// 数据复制
		BeanUtils.copyProperties(pageList,result);
		if (pageList.getSize()>0){
			pageList.getRecords().forEach(e->{
				// Each record costs one agent lookup, plus a second for the parent agent when one
				// is set, to fill the affiliated name.
				Agent agent = agentService.getById(e.getAgentId());
				AgentCommissionListVo vo = new AgentCommissionListVo();
				if (agent.getAffiliatedAgent() != null){
					Agent superAgent = agentService.getById(agent.getAffiliatedAgent());
					vo.setAffiliatedAgentName(superAgent.getName());
				}
				BeanUtils.copyProperties(e,vo);
				vo.setAgentName(agent.getName());
				// Fields whose names differ between entity and view are set by hand: commission
				// becomes balance, order id becomes order number, and create time becomes epoch
				// milliseconds.
				vo.setBalance(e.getCommission());
				vo.setOrderNo(e.getOrderId());
				vo.setCreateTime(e.getCreateTime().getTime());
				// Type 1 is labelled first-level and type 2 second-level commission; any other
				// type leaves the label unset.
				if (e.getType()==1){
					vo.setCommissionType("一级佣金");
				}else if (e.getType()==2){
					vo.setCommissionType("二级佣金");
				}
				list.add(vo);
			});
		}
		result.setRecords(list);
		return result;
	}

	@Override
	@DS("readonly")
	public BigDecimal totalCommissionByOption(AgentCommissionListCommand command){
		SysUser sysUser = sysUserService.getById(command.getUserId());
		if (sysUser==null){
			throw new JeecgBootException("登录用户不存在！请重新登录");
		}
		if (sysUser.getUserType().intValue() == SysUserTypeEnum.AGENT.value.intValue()){
			Agent agent = agentService.getByAgentStaffPhone(sysUser.getPhone());
			if (agent==null){
				throw new JeecgBootException("代理商用户不存在，请检查用户信息");
			}
			command.setAgentId(agent.getId());
			command.setAffiliatedId(agent.getAffiliatedAgent());
		}
		// Unlike the list, the times go to the mapper as Date objects built directly from the
		// millisecond values.
		BigDecimal result = agentCommissionDetailMapper.totalCommissionByOption(command.getAgentId(), command.getAffiliatedId(),command.getStartTime()!=null?new Date(command.getStartTime()):null,command.getEndTime()!=null?new Date(command.getEndTime()):null);
		return result;
	}
}
