/*
 * Credits agent commission for a completed customer order, and writes at most one set of
 * commission rows per order. It loads the order and its capacity platform. It stops early for
 * dispatcher-type platforms that have no Redis key and for delivery orders flagged as own
 * capacity. Under a lock shared by all calls, it checks for existing detail rows and picks the
 * customer's agent. It then adds a first-level commission to that agent and, when the agent has a
 * parent, a second-level one. The lock is released only after the surrounding transaction
 * completes.
 */
package com.brivitra.karoo.agent.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.entity.AgentCommissionDetail;
import com.brivitra.karoo.agent.entity.AgentRatioSetting;
import com.brivitra.karoo.agent.entity.AgentStaff;
import com.brivitra.karoo.agent.entity.CommissionRule;
import com.brivitra.karoo.agent.mapper.CommissionRuleMapper;
import com.brivitra.karoo.agent.model.CommissionRuleEventCommand;
import com.brivitra.karoo.agent.service.IAgentCommissionDetailService;
import com.brivitra.karoo.agent.service.IAgentRatioSettingService;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.agent.service.IAgentStaffService;
import com.brivitra.karoo.agent.service.ICommissionRuleService;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CommissionStatusEnum;
import com.brivitra.karoo.contants.IzKAEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.util.RedisLockRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.concurrent.locks.Lock;

import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class CommissionRuleServiceImpl extends ServiceImpl<CommissionRuleMapper, CommissionRule> implements ICommissionRuleService {

    private static final Logger log = LoggerFactory.getLogger(CommissionRuleServiceImpl.class);

    @Autowired
    private ICustomerOrderService customerOrderService;

    @Autowired
    private ICapacityService capacityService;

    @Autowired
    private IAgentService agentService;

    @Autowired
    private IAgentStaffService agentStaffService;

    @Autowired
    private ICustomerService customerService;

    @Autowired
    private IAgentCommissionDetailService agentCommissionDetailService;

    @Autowired
    private IDeliveryOrderService deliveryOrderService;

    @Autowired
    private RedisLockRegistry redisLockRegistry;

    @Autowired
    private IAgentRatioSettingService agentRatioSettingService;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * 佣金变更分布式锁key
     */
    private static final String CACHE_AGENT_COMMISSION_CHANGED = "CACHE:AGENT:COMMISSION:CHANGED";

    /**
     * Runs in one transaction that rolls back on any exception, so agent balances and detail rows
     * are either all written or none are.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calculateCommission(CommissionRuleEventCommand commissionRuleEventCommand) {
        CustomerOrder order = customerOrderService.selectCustomerOrderByOrderNo(commissionRuleEventCommand.getOrderId());

        //自有化平台判断
        Long distributionPlatformId = order.getDistributionPlatformId();
        Capacity capacity = capacityService.getById(distributionPlatformId);
        // For own-dispatcher platforms the Redis key acts as an opt-in: only platforms whose key
        // holds a value go on to commission.
        if (CapacityTypeEnum.OWN_DISPATCHER.id.equals(capacity.getCapacityTypeId())) {
            //判断是否在黑名单内，不在黑名单内则不进行分佣
            Object blackListValue = redisUtil.get("COMMISSION:OWN:DISPATCHER:BLACK:" + distributionPlatformId);
            if (blackListValue == null) {
                log.info("该已完结订单使用的是私有化骑手平台，且不再黑名单内，不进行分佣");
                return;
            }
        }

        //判断是否为自运力派单，若是，不进行分佣
        DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(order.getOrderNo(), distributionPlatformId);
        // A flagged delivery order ends the method before the lock is taken, so no detail row is
        // written for it.
        if (CapacityFlagEnum.OWN.flag.equals(deliveryOrder.getIzOwnCapacity())) {
            log.info("该已完结订单使用的是自运力，不进行分佣");
            return;
        }
        log.info("该已完结订单使用的是平台运力，进行分佣");
        //如果该订单不是自运力派单，给对应推荐人进行分佣
        //查询该订单的下单用户
        Customer customer = customerService.getById(order.getCustomerId());
        // Read before locking; its value decides between the KA-agent path and the staff path
        // below.
        Integer izKa = customer.getIzKa();
        //设置分布式锁

        Lock lock = redisLockRegistry.obtain(CACHE_AGENT_COMMISSION_CHANGED);
        Agent agent = null;
        try {
            // Locking inside the try means the finally block also runs for the early return when
            // rows already exist.
            lock.lock();
            //判断该订单是否已计算进佣过，若已计算直接返回
            QueryWrapper<AgentCommissionDetail> agentCommission = new QueryWrapper<>();
            agentCommission.lambda().eq(AgentCommissionDetail::getOrderId, order.getId());
            // The duplicate check is done under the lock, so two concurrent events for one order
            // cannot both see zero rows and pay twice.
            int count = agentCommissionDetailService.count(agentCommission);
            if (count > 0) {
                return;
            }
            // A KA customer with an affiliated agent takes precedence over the staff link. A staff
            // id whose staff row is missing leaves agent null.
            if (izKa.intValue() == IzKAEnum.MARKED.value.intValue() && customer.getAffiliatedAgentId() != null) {
                //该用户是代理商办理的大客户并且指定了所属代理商，给代理商分佣
                //绑定了代理商进行分佣，给代理商分佣
                agent = agentService.getById(customer.getAffiliatedAgentId());
            } else if (customer.getAgentStaffId() != null) {
                //查询对应代理商成员的信息
                AgentStaff agentStaff = agentStaffService.getById(customer.getAgentStaffId());
                if (agentStaff != null) {
                    agent = agentService.getById(agentStaff.getAffiliatedAgentId());
                }
            }
            AgentCommissionDetail commissionDetail = new AgentCommissionDetail();
            // When no agent is found nothing is saved, so the order still has zero rows and a
            // later event would try again.
            if (agent != null) {
                //分佣计算及写入
                commissionDetail.setCompleteTime(new Date());
                commissionDetail.setCreateTime(new Date());
                commissionDetail.setOrderId(order.getId());
                commissionDetail.setStatus(CommissionStatusEnum.COMMISSION_STATUS_UNLIQUIDATED.getValue());
                commissionDetail.setUpdateTime(new Date());
                commissionDetail.setAgentId(agent.getId());
                commissionDetail.setAffiliatedAgent(agent.getAffiliatedAgent());
                // The ratio is a percentage and the result is truncated to cents. For example, a
                // fee of 12.35 at ratio 7.5 gives 92.625, then 0.92625 after dividing by 100, then
                // 0.92. Division by 100 always terminates, so the plain divide cannot throw.
                BigDecimal commission = order.getDeliveryFee().multiply(agent.getRatio()).divide(new BigDecimal("100")).setScale(2, RoundingMode.DOWN);
                // Before and after balances come from the agent row as read inside the lock, so
                // the row records the running total at this moment.
                commissionDetail.setBeforeBalance(agent.getCommission());
                BigDecimal after = agent.getCommission().add(commission);
                commissionDetail.setAfterBalance(after);
                commissionDetail.setCommission(commission);
                commissionDetail.setType(1);
                commissionDetail.setAgentRatio(agent.getRatio());
                //更新佣金总额
                agent.setCommission(after);
                agentService.updateById(agent);
                agentCommissionDetailService.save(commissionDetail);
                // The second level pays the parent of the agent credited above, and only one level
                // up.
                if (agent.getAffiliatedAgent() != null) {
                    Agent affiliateAgent = agentService.getById(agent.getAffiliatedAgent());
                    if (affiliateAgent != null) {
                        AgentCommissionDetail secondLevel = new AgentCommissionDetail();
                        secondLevel.setType(2);
                        secondLevel.setStatus(CommissionStatusEnum.COMMISSION_STATUS_UNLIQUIDATED.getValue());
                        secondLevel.setAffiliatedAgent(affiliateAgent.getAffiliatedAgent());
                        secondLevel.setBeforeBalance(affiliateAgent.getCommission());
                        secondLevel.setOrderId(order.getId());
                        secondLevel.setAgentId(affiliateAgent.getId());
                        secondLevel.setCompleteTime(new Date());
                        secondLevel.setCreateTime(new Date());
                        secondLevel.setUpdateTime(new Date());
                        secondLevel.setType(2);
                        //获取代理商分佣设置
                        AgentRatioSetting ratioSetting = agentRatioSettingService.getById(1);
                        if (ratioSetting == null) {
                            // Thrown inside the try, this is replaced by the generic exception in
                            // the catch, and the transaction rollback also undoes the first-level
                            // writes already made.
                            throw new JeecgBootException("二级佣金比率未配置,佣金计算失败");
                        } else {
                            secondLevel.setAgentRatio(ratioSetting.getRatio());
                            // The second-level amount is computed from the delivery fee, not from
                            // the first-level commission. For example, a fee of 20.00 at ratio 2
                            // gives 0.40.
                            BigDecimal secondCommission = order.getDeliveryFee().multiply(ratioSetting.getRatio()).divide(new BigDecimal("100")).setScale(2, RoundingMode.DOWN);
                            BigDecimal secondafter = affiliateAgent.getCommission().add(secondCommission);
                            secondLevel.setAfterBalance(secondafter);
                            secondLevel.setCommission(secondCommission);
                            //计算二级佣金
                            affiliateAgent.setCommission(secondafter);
                            agentService.updateById(affiliateAgent);
                            agentCommissionDetailService.save(secondLevel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure becomes this exception, which triggers the rollback declared on the
            // method.
            throw new JeecgBootException("佣金结算失败！抛出异常，重新结算");
        } finally {
            // Unlocking after commit or rollback keeps the next caller from running its duplicate
            // check before this order's rows are visible.
            if (TransactionSynchronizationManager.isSynchronizationActive()) {
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                    @Override
                    public void afterCompletion(int status) {
                        lock.unlock();
                    }
                });
            } else {
                // With no transaction active, the writes are not deferred, so the lock can be
                // released at once.
                lock.unlock();
            }
        }
    }
}
