/*
 * Holds the checks and persistence shared by the recharge channels. validate runs five checks in
 * order, and each failure throws JeecgBootException. The pay entry must be one the subclass lists
 * in supportedPayEntry and the customer must exist undeleted. The amount must lie within range, an
 * optional rule must be live and equal the amount, and the recharge number must be unused. After
 * the remote order, createRechargeBusinessOrder stores a RechargeBusinessOrder through the
 * MyBatis-Plus services, re-checking the number first. Subclasses supply only the list of
 * supported entries.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.DelFlagEnum;
import com.brivitra.karoo.contants.IzDeletedEnum;
import com.brivitra.karoo.contants.IzDisabledEnum;
import com.brivitra.karoo.contants.PayEntryEnum;
import com.brivitra.karoo.contants.TerminalEnum;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.marketing.entity.RechargeRule;
import com.brivitra.karoo.marketing.service.IRechargeRuleService;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrder;
import com.brivitra.karoo.recharge.model.BaseRechargeCommand;
import com.brivitra.karoo.recharge.model.MatchRuleRecord;
import com.brivitra.karoo.account.service.IRechargeBusinessOrderService;
import com.brivitra.karoo.account.service.IValidate;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Concrete subclasses are Spring beans that inherit these collaborators; the abstract
 * supportedPayEntry is the only part each one must provide.
 */
@Component
public abstract class AbstractRechargeService implements IValidate<BaseRechargeCommand> {

    private static final Logger log = LoggerFactory.getLogger(AbstractRechargeService.class);

    @Autowired
    private ICustomerService customerService;

    @Autowired
    private IRechargeRuleService rechargeRuleService;

    @Autowired
    private IRechargeBusinessOrderService rechargeBusinessOrderService;

    /**
     * 不同支付渠道支持不同的支付入口
     * @return
     */
    protected abstract List<PayEntryEnum> supportedPayEntry();

    /**
     * 充值支付校验
     * @param baseRechargeCommand
     */
    @Override
    public void validate(BaseRechargeCommand baseRechargeCommand) {
        // Checks stop at the first failure, so their order decides which error a caller sees; the
        // recharge number must already be on the command because the last check looks it up.
        log.info("【闪时送-聚呗】APP支付充值支付校验开始：{}",JSON.toJSONString(baseRechargeCommand));
        //不支持的 支付入口校验
        if(!isContainer(PayEntryEnum.of(baseRechargeCommand.getPayEntry()),supportedPayEntry())){
            throw new JeecgBootException("不支持的支付入口");
        }
        //客户校验
        customerValidate(baseRechargeCommand.getCustomerId());
        //充值金额校验
        if(!rechargeAmountValidate(baseRechargeCommand.getRechargeAmount())){
            throw new JeecgBootException("充值金额超出限制");
        }
        //充值规则校验
        ruleValidate(baseRechargeCommand.getRechargeAmount(), baseRechargeCommand.getRuleId());
        //充值单号校验
        rechargeBusinessOrderRepeatValidate(baseRechargeCommand.getRechargeNumber());

        log.info("【闪时送-聚呗】APP支付充值支付校验结束：{}",JSON.toJSONString(baseRechargeCommand));
    }

    /**
     * 充值规则校验
     * @param rechargeAmount
     * @param ruleId
     */
    protected void ruleValidate(BigDecimal rechargeAmount,Long ruleId){
        // A null ruleId means no rule was chosen and skips this check entirely.
        if(null != ruleId){
            LambdaQueryWrapper<RechargeRule> ruleQueryWrapper = new LambdaQueryWrapper<>();
            // A rule qualifies only if its id matches, it is not deleted and its status equals the
            // enabled value; if several rows come back, only the first is compared.
            ruleQueryWrapper.eq(RechargeRule::getId,ruleId).eq(RechargeRule::getIzDelete, IzDeletedEnum.NO.value)
                    .eq(RechargeRule::getStatus,IzDisabledEnum.NO);
            List<RechargeRule> rechargeRules = rechargeRuleService.list(ruleQueryWrapper);
            if(CollectionUtils.isEmpty(rechargeRules)){
                throw new JeecgBootException("该充值规则不存在或已不可使用");
            }

            //充值规则校验
            RechargeRule rechargeRule = rechargeRules.stream().findFirst().orElse(null);
            // compareTo ignores scale, so a paid amount of 10.0 matches a rule amount of 10.00,
            // while 10.01 fails.
            if(!amountCompare(rechargeAmount, rechargeRule.getRechargeAmount())) {
                throw new JeecgBootException("数据异常：规则金额与实际支付金额不一致");
            }
        }
    }

    /**
     * 客户校验
     * @param customerId
     */
    protected void customerValidate(Long customerId ){
        LambdaQueryWrapper<Customer> wrapper = new LambdaQueryWrapper<>();
        // Only a customer with this id whose delete flag is UNDELETED passes; no matching row
        // yields the deleted-customer error.
        wrapper.eq(Customer::getId, customerId).eq(Customer::getDelFlag, DelFlagEnum.UNDELETED.value);
        List<Customer> customer = customerService.list(wrapper);
        if(CollectionUtils.isEmpty(customer)){
            throw new JeecgBootException("客户已被删除");
        }
    }

    /**
     * 充值订单号校验
     * @param rechargeNumber
     */
    protected void rechargeBusinessOrderRepeatValidate(String rechargeNumber){
        LambdaQueryWrapper<RechargeBusinessOrder> queryWrapper = new LambdaQueryWrapper<>();
        // Any stored order with the same recharge number counts as a duplicate, whatever its
        // state.
        queryWrapper.eq(RechargeBusinessOrder::getRechargeNumber,rechargeNumber);
        List<RechargeBusinessOrder> reqs = rechargeBusinessOrderService.list(queryWrapper);
        if(!CollectionUtils.isEmpty(reqs)){
            throw new JeecgBootException("充值订单号重复请稍后再试！");
        }
    }

    /**
     * 保存充值记录
     * @param command
     */
    public void createRechargeBusinessOrder(BaseRechargeCommand command){
        // Repeats the duplicate check just before inserting, since time passes between validate
        // and this save while the remote order is placed; the command's tradeNo must already be
        // set because it becomes outPayNumber.
        rechargeBusinessOrderRepeatValidate(command.getRechargeNumber());

        /*充值规则匹配记录*/
        MatchRuleRecord matchRuleRecord = new MatchRuleRecord();
        matchRuleRecord.setCouponCardBatch(new CouponCardBatch());

        RechargeBusinessOrder rechargeBusinessOrder = new RechargeBusinessOrder();
        // Account type is fixed to CUSTOMER and terminal to SSS_APP; matchRuleRecord stores the
        // JSON from ruleHasCoupon, or null when no rule was used.
        rechargeBusinessOrder.setUserId(command.getCustomerId())
                .setRechargeNumber(command.getRechargeNumber())
                .setAccountType(AccountTypeEnum.CUSTOMER.value)
                .setRechargeAmount(command.getRechargeAmount())
                .setUpdateTime(new Date())
                .setCreateTime(new Date())
                .setOutPayNumber(command.getTradeNo())
                .setPayEntry(command.getPayEntry().intValue())
                .setTerminal(TerminalEnum.SSS_APP.value)
                .setMatchRuleRecord(ruleHasCoupon(command.getRuleId()));

        rechargeBusinessOrderService.save(rechargeBusinessOrder);
    }

    /**
     * 规则是否带有优惠卷券
     * @return
     */
    public String ruleHasCoupon(Long ruleId){
        // Without a rule the stored match record is null; otherwise it is the JSON of a
        // MatchRuleRecord holding the rule id, a num of 0 and an empty CouponCardBatch.
        if(null == ruleId){
            return null;
        }

        MatchRuleRecord matchRuleRecord = new MatchRuleRecord();
        if(null != ruleId){
            matchRuleRecord.setRuleId(ruleId);
            matchRuleRecord.setNum(0);
            matchRuleRecord.setCouponCardBatch(new CouponCardBatch());
        }

        return JSON.toJSONString(matchRuleRecord);
    }

    protected static <T> boolean isContainer(T value, List<T> list) {
        // A null value or a null or empty list yields false rather than an exception, so such an
        // entry is rejected as unsupported.
        if (value != null && list != null && !list.isEmpty()) {
            return list.contains(value);
        }
        return false;
    }

    /**
     * 金额比较
     * @return
     */
    protected boolean amountCompare(BigDecimal amount,BigDecimal ruleAmount){
        return amount.compareTo(ruleAmount) == 0 ? true : false;
    }

    /**
     * 充值金额校验
     * @param amount
     * @return
     */
    protected boolean rechargeAmountValidate(BigDecimal amount){
        // Both bounds are exclusive: 0 and 99999 fail, while 0.01 and 99998.99 pass; a null amount
        // throws NullPointerException.
        if(amount.compareTo(new BigDecimal("99999")) == -1 && amount.compareTo(new BigDecimal("0")) == 1 ){
            return true;
        }
        return false;
    }
}
