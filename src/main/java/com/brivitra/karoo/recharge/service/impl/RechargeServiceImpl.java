/*
 * Manages recharge rules (top-up amounts that can come with coupon batches), customer recharge
 * orders and their refunds, and talks to an external payment gateway through signed JSON posts.
 * Rule writes go through addRechargeRule and editRechargeRule, which share saveRuleHasCoupon to
 * store the links between a rule and its coupon batches. A mini-program recharge posts a
 * unified-pay request and stores a RechargeBusinessOrder that records the chosen rule as JSON.
 * editRechargeBusinessOrder later applies the payment result, crediting the balance and granting
 * coupons through matchRule. Refunds are checked against the order's unrefunded amount and the
 * customer's available balance, then run under a per-account Redis lock inside a programmatic
 * transaction that calls the gateway through refundWithComponent and debits the account.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.account.entity.AccountAgent;
import com.brivitra.karoo.account.entity.AccountCustomer;
import com.brivitra.karoo.account.service.command.AccountAddCouponCommand;
import com.brivitra.karoo.account.service.command.AccountAmountOperateCommand;
import com.brivitra.karoo.account.model.GiftedCouponCardBatch;
import com.brivitra.karoo.account.service.IAccountAgentService;
import com.brivitra.karoo.account.service.IAccountCustomerService;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.contants.AccountFlowTypeEnum;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.HasCouponEnum;
import com.brivitra.karoo.contants.IzDeletedEnum;
import com.brivitra.karoo.contants.JubeerPayTypeEnum;
import com.brivitra.karoo.contants.PayEntryEnum;
import com.brivitra.karoo.contants.PayStatusEnum;
import com.brivitra.karoo.contants.RefundStatusEnum;
import com.brivitra.karoo.contants.TerminalEnum;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.service.ICouponCardBatchService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.marketing.entity.RechargeRule;
import com.brivitra.karoo.marketing.entity.RechargeRuleHasCoupon;
import com.brivitra.karoo.marketing.model.RechargeRuleAddCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleEditCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleListQuery;
import com.brivitra.karoo.marketing.model.RechargeRuleMatchCommand;
import com.brivitra.karoo.marketing.model.RechargeRuleVO;
import com.brivitra.karoo.marketing.model.RechargeRuleWithCouponVO;
import com.brivitra.karoo.marketing.model.RuleHasCouponVO;
import com.brivitra.karoo.marketing.service.IRechargeRuleHasCouponService;
import com.brivitra.karoo.marketing.service.IRechargeRuleService;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrder;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrderRefund;
import com.brivitra.karoo.recharge.model.AccountRefundCommand;
import com.brivitra.karoo.recharge.model.AliAppPayCommand;
import com.brivitra.karoo.recharge.model.AnyPayConstant;
import com.brivitra.karoo.recharge.model.BaseVO;
import com.brivitra.karoo.recharge.model.MatchRuleRecord;
import com.brivitra.karoo.recharge.model.RechargeOrderEditCommand;
import com.brivitra.karoo.recharge.model.RechargeOrderListQuery;
import com.brivitra.karoo.recharge.model.RechargeOrderVO;
import com.brivitra.karoo.recharge.model.RefundCommand;
import com.brivitra.karoo.recharge.model.RefundOrderListQuery;
import com.brivitra.karoo.recharge.model.RefundOrderVO;
import com.brivitra.karoo.recharge.model.RefundRefreshCommand;
import com.brivitra.karoo.recharge.model.RefundRefreshVO;
import com.brivitra.karoo.recharge.model.RefundVO;
import com.brivitra.karoo.recharge.model.UnifiedPayCommand;
import com.brivitra.karoo.recharge.model.UnifiedPayVO;
import com.brivitra.karoo.recharge.model.WxAppPayCommand;
import com.brivitra.karoo.account.service.command.WxMaRechargeCommand;
import com.brivitra.karoo.account.service.IRechargeBusinessOrderRefundService;
import com.brivitra.karoo.account.service.IRechargeBusinessOrderService;
import com.brivitra.karoo.recharge.service.RechargeService;
import com.brivitra.karoo.util.RedisLockRegistry;
import com.brivitra.karoo.util.RequestUtils;
import com.brivitra.karoo.util.SequenceGenerator;
import com.brivitra.karoo.util.SignatureUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.query.QueryGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.util.MultiValueMap;

/**
 * Spring service bean whose collaborators are all field-injected. The gateway endpoints and
 * credentials come from any-pay.* properties. The trailing colon in each placeholder gives an
 * empty default, so a missing property does not stop startup.
 */
@Service
public class RechargeServiceImpl implements RechargeService {

    private static final Logger log = LoggerFactory.getLogger(RechargeServiceImpl.class);
    @Autowired
    private IRechargeRuleService rechargeRuleService;

    /**
     * Endpoint that terminalRecharge posts the mini-program unified-pay request to. The callback
     * URL on the next field is sent in the same request as return_url.
     */
    @Value("${any-pay.unifiedpay.url:}")
    private String unifiedPayUrl;
    @Value("${any-pay.unifiedpay.callback:}")
    private String unifiedPayRedirectUrl;



    /**
     * Refund endpoint and refund-refresh endpoint, both used by refundWithComponent. The refresh
     * endpoint is called only from its catch block, after a first refund call came back with a
     * gateway refund number but could not be completed.
     */
    @Value("${any-pay.refund.url:}")
    private String jbRefundUrl;
    @Value("${any-pay.refund-refresh.url:}")
    private String jbRefundRefreshUrl;

    /**
     * Sent as sub_appid, together with the payer's openId, in the WeChat unified-pay request.
     */
    @Value("${any-pay.unifiedpay.subappid:}")
    private String subappid;

    /**
     * In this class these four public values are read only by refundWithComponent, and only for
     * orders whose terminal is SSS_APP. Orders from other terminals are signed with the values of
     * a fresh AnyPayConstant instead.
     */
    @Value("${any-pay.openapi.appid:}")
    public String appid;

    @Value("${any-pay.openapi.secret:}")
    public String unipaySecret;

    @Value("${any-pay.openapi.merchantno:}")
    public String merchantNo;

    @Value("${any-pay.openapi.version:}")
    public String version;

    @Autowired
    private IAccountService accountService;
    @Autowired
    private IRechargeBusinessOrderService businessOrderService;
    @Autowired
    private IRechargeBusinessOrderRefundService businessOrderRefundService;

    @Autowired
    private RequestUtils requestUtils;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private IAgentService agentService;
    @Autowired
    private IRechargeRuleHasCouponService ruleHasCouponService;
    @Autowired
    private IAccountCustomerService accountCustomerService;

    @Autowired
    private IAccountAgentService accountAgentService;
    /**
     * Declared with the same interface type as businessOrderService. The methods below use both
     * fields for recharge order reads and writes.
     */
    @Autowired
    private IRechargeBusinessOrderService rechargeBusinessOrderService;
    @Autowired
    private SequenceGenerator sequenceGenerator;

    @Autowired
    private ICouponCardBatchService couponCardBatchService;
    @Autowired
    private AppPayRechargeFactory appPayRechargeFactory;

    /**
     * Supplies the per-account lock that refundCustomerRecharge holds for its whole refund
     * transaction.
     */
    @Autowired
    private RedisLockRegistry redisLockRegistry;
    /**
     * Used to build a TransactionTemplate in refundCustomerRecharge, so the transaction begins
     * after the lock is taken and ends before the lock is released.
     */
    @Autowired
    private PlatformTransactionManager transactionManager;
    /**
     * Prefix of the refund lock key. The full key appends ":" and the account id, so account 42 is
     * locked under CACHE:AMOUNT:CHANGED:42.
     */
    private final static String CACHE_AMOUNT_CHANGED = "CACHE:AMOUNT:CHANGED";

    /**
     * Stores a new rule and, when coupon batches are given, its link rows to those batches, in one
     * transaction. The rule is saved first so that its id can be read for the link rows. If
     * saveRuleHasCoupon then throws on a repeated batch, the exception leaves this transactional
     * method after the rule was saved.
     */
    @Override
    @Transactional
    public void addRechargeRule(RechargeRuleAddCommand command) {
        List<Map<Long,Integer>> couponCardBatchList = command.getCouponCardBatchList();
        RechargeRule rechargeRule = new RechargeRule();
        BeanUtils.copyProperties(command,rechargeRule);
        rechargeRule.setCreateTime(new Date());
        rechargeRule.setUpdateTime(new Date());
        // The hasCoupon flag follows whether the batch list is empty: null or [] gives NO_HAS,
        // while [{5=2}] gives HAS. Both branches then make the same save call.
        if(CollectionUtils.isEmpty(couponCardBatchList)){
            rechargeRule.setHasCoupon(HasCouponEnum.NO_HAS.value.intValue());
            rechargeRuleService.save(rechargeRule);

        }else {
            rechargeRule.setHasCoupon(HasCouponEnum.HAS.value.intValue());
            rechargeRuleService.save(rechargeRule);
        }
        // 如果没有优惠券 不需要保存批次信息  , 直接返回
        if(CollectionUtils.isEmpty(couponCardBatchList)) {
            log.info("没有优惠券的赠送，直接返回");
            return ;
        }
        // 批次信息不为空 ， 且优惠券批次无重复
        saveRuleHasCoupon(couponCardBatchList, rechargeRule.getId());
    }

    /**
     * Turns a list of single-entry maps (batch id to coupon count) into link rows for one rule and
     * saves them as one batch. Only the first key of each map is read, so extra entries in the
     * same map are ignored, and an empty map makes iterator().next() throw NoSuchElementException.
     * A repeated batch id clears everything built so far and ends in the exception, so either all
     * links are saved or none. An empty input list also reaches that exception, which is why both
     * callers check for emptiness first.
     */
    private void saveRuleHasCoupon(List<Map<Long, Integer>> couponCardBatchList, Long ruleId) {
        // 要保存的批次 , 验证优惠券批次是否有重复
        List<Long> batchIdList = new ArrayList<>();
        // 要保存的批次 , 验证优惠券批次是否有重复
        List<RechargeRuleHasCoupon> hasCoupons = new ArrayList<>();
        for (int i = 0; i < couponCardBatchList.size() ; i++) {
            Map<Long, Integer> map = couponCardBatchList.get(i);
            Set<Long> batchIds = map.keySet();
            Long batchId = batchIds.iterator().next();
            // Example: [{5=2},{7=1},{5=3}] builds rows for batches 5 and 7, then meets 5 again at
            // index 2, clears both rows and leaves the loop with an empty list, which leads to the
            // exception below.
            if(batchIdList.contains(batchId)){
                hasCoupons.clear();
                break;
            }
            batchIdList.add(batchId);
            // 构建优惠券的关联数据
            RechargeRuleHasCoupon hasCoupon = new RechargeRuleHasCoupon();
            hasCoupon.setUpdateTime(new Date());
            hasCoupon.setCreateTime(new Date());
            hasCoupon.setRechargeRuleId(ruleId);
            hasCoupon.setCouponCardBatchId(batchId);
            // The count is looked up with the same key that keySet returned, so each row gets the
            // count paired with its batch.
            hasCoupon.setGiftCouponNum(map.get(batchId));
            hasCoupons.add(hasCoupon);
        }
        // Reaching this with a non-empty list means every batch id in the input was distinct.
        if(!CollectionUtils.isEmpty(hasCoupons)) {
            log.info("没有重复的批次, 可以批量保存");
            ruleHasCouponService.saveBatch(hasCoupons);
            return ;
        }
        throw new JeecgBootException("优惠券批次重复，请重新选择");
    }

    /**
     * Loads the rule by id and overwrites it with the command's properties. When status or
     * izDelete is present, the call is treated as a status change or deletion: only the rule row
     * is updated and the coupon links stay as they are. Otherwise the rule's coupon links are
     * fully replaced by the command's batch list.
     */
    @Override
    @Transactional
    public void editRechargeRule(RechargeRuleEditCommand command) {

        RechargeRule rechargeRule = rechargeRuleService.getById(command.getId());
        BeanUtils.copyProperties(command, rechargeRule);

        // in case null pointer
        if (null != command.getStatus()) rechargeRule.setStatus(command.getStatus().intValue());
        if (null != command.getIzDelete()) rechargeRule.setIzDelete(command.getIzDelete().intValue());

        rechargeRule.setUpdateTime(new Date());
        // If either field is non-null the edit ends here, so one command cannot change the status
        // and the coupon batches at the same time.
        if (null != command.getStatus() || null != command.getIzDelete()){
            rechargeRuleService.updateById(rechargeRule);
            return ;
        }

        /**
         * 修改卡券批次
         */
        if (StringUtils.isEmpty(command.getGuideText())) rechargeRule.setGuideText("");

        RechargeRuleHasCoupon ruleHasCoupon = new RechargeRuleHasCoupon();
        Map<String, Object> columnMap = new HashMap<>();
        // Existing link rows are found by the recharge_rule_id column. Whether any exist decides
        // which branch below runs.
        columnMap.put("recharge_rule_id", rechargeRule.getId());
        List<RechargeRuleHasCoupon> ruleHasCoupons = ruleHasCouponService.listByMap(columnMap);
        List<Map<Long, Integer>> batchList = command.getCouponCardBatchList();
        if(CollectionUtils.isEmpty(ruleHasCoupons)) {
            // 没有卡券的记录，表示之前是不送卡券的。。。。
            // 1. 直接保存新的规则
            if(CollectionUtils.isEmpty(batchList)) {
                log.info("本次更改变成了----不会赠送优惠券");
                rechargeRule.setHasCoupon(HasCouponEnum.NO_HAS.value.intValue());
                // Nothing to delete and nothing to add, so only the hasCoupon flag and the copied
                // fields change.
                rechargeRuleService.updateById(rechargeRule);
                return ;
            }else {
                log.info("充值规则改为了：{}", batchList.toString());
                // 优惠卷批次需要重新保存
                rechargeRule.setHasCoupon(HasCouponEnum.HAS.value.intValue());
                rechargeRuleService.updateById(rechargeRule);
                saveRuleHasCoupon(batchList, rechargeRule.getId());
            }
        }else {
            // 之前赠送优惠券
            List<Long> ruleHasCouponIds = new ArrayList<>();
            // Collects the ids of all current links so they can be removed in one call before the
            // new list is written. An edit therefore always replaces the whole set: old links
            // {3,8} and a new list [{8=1},{9=2}] end as fresh rows for 8 and 9.
            for (int i = 0; i < ruleHasCoupons.size(); i++) {
                ruleHasCouponIds.add(ruleHasCoupons.get(i).getId());
            }
            ruleHasCouponService.removeByIds(ruleHasCouponIds);
            if(CollectionUtils.isEmpty(batchList)) {
                log.info("本次更改变成了----不会赠送优惠券");
                rechargeRule.setHasCoupon(HasCouponEnum.NO_HAS.value.intValue());
                rechargeRuleService.updateById(rechargeRule);
            }else {
                log.info("充值规则改为了：{}", batchList.toString());
                // 优惠卷批次需要重新保存
                rechargeRule.setHasCoupon(HasCouponEnum.HAS.value.intValue());
                rechargeRuleService.updateById(rechargeRule);
                // A repeated batch id throws here, after the old links were already removed within
                // this method's transaction.
                saveRuleHasCoupon(batchList, rechargeRule.getId());
            }
        }
    }

    /**
     * Checks whether an amount is free for a new rule. Returns false when listByMap finds at least
     * one rule row with an equal recharge_amount, and true when it finds none.
     */
    public Boolean verifyRechargeRule(BigDecimal amount) {
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("recharge_amount", amount);
        List<RechargeRule> rechargeRules = rechargeRuleService.listByMap(columnMap);
        if(!CollectionUtils.isEmpty(rechargeRules)) {
            log.info("充值规则，金额重复，请设置新的充值金额");
            return false;
        }
        log.info("充值规则，金额不重复，可新增");
        return true;
    }

    /**
     * Pages rules through the rule service, then builds one VO per record. For rules flagged HAS
     * it loads the link rows and then each linked batch to show its name, so every such rule costs
     * one link query plus one batch query per link.
     */
    @Override
    public IPage<RechargeRuleVO> queryRechargeRuleList(RechargeRuleListQuery query, HttpServletRequest req, RechargeRule rechargeRule) {
        Page<RechargeRule> page = new Page<>(query.getPageNo(), query.getPageSize());
        QueryGenerator.initQueryWrapper(rechargeRule, req.getParameterMap());
        IPage<RechargeRule> pageList = rechargeRuleService.queryRechargeRuleList(page, query);

        List<RechargeRule> records = pageList.getRecords();
        List<RechargeRuleVO> rechargeRuleVOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(records)) {
            records.forEach(record -> {
                RechargeRuleVO vo = new RechargeRuleVO();
                // status and hasCoupon are narrowed to bytes by hand before copyProperties runs.
                // The later copy fills the remaining properties that share a name.
                vo.setStatus(record.getStatus().byteValue());
                vo.setHasCoupon(record.getHasCoupon().byteValue());
                List<RuleHasCouponVO> ruleHasCoupons = new ArrayList<>();
                // A rule flagged NO_HAS gets an empty coupon list, not null.
                if (HasCouponEnum.HAS.value.intValue() == record.getHasCoupon().intValue()){
                    Map<String, Object> columnMap = new HashMap<>();
                    columnMap.put("recharge_rule_id", record.getId());
                    List<RechargeRuleHasCoupon> rechargeRuleHasCoupons = ruleHasCouponService.listByMap(columnMap);
                    if (!CollectionUtils.isEmpty(rechargeRuleHasCoupons)){
                        for (int i = 0; i < rechargeRuleHasCoupons.size(); i++) {
                            RuleHasCouponVO ruleHasCouponVO = new RuleHasCouponVO();
                            RechargeRuleHasCoupon hasCoupon = rechargeRuleHasCoupons.get(i);
                            ruleHasCouponVO.setGiftCouponNum(hasCoupon.getGiftCouponNum());
                            ruleHasCouponVO.setCouponCardBatchId(hasCoupon.getCouponCardBatchId());
                            CouponCardBatch couponCardBatch = couponCardBatchService.getById(hasCoupon.getCouponCardBatchId());
                            ruleHasCouponVO.setCouponCardBatchName(couponCardBatch.getName());
                            ruleHasCoupons.add(ruleHasCouponVO);
                        }
                    }
                }

                vo.setRuleHasCoupons(ruleHasCoupons);
                BeanUtils.copyProperties(record, vo);
                rechargeRuleVOList.add(vo);
            });
        }
        // The VO page copies the paging properties from the entity page by name. That copy also
        // carries over the entity records, which setRecords then replaces with the mapped VOs.
        IPage<RechargeRuleVO> pageListVO = new Page<>();
        BeanUtils.copyProperties(pageList, pageListVO);
        pageListVO.setRecords(rechargeRuleVOList);

        return pageListVO;
    }

    /**
     * Works out which coupons a rule grants. The result always carries a list. The list stays
     * empty when the rule gives no coupons or is marked deleted; otherwise it holds exactly one
     * map from batch id to count, covering every linked batch that is not deleted. The rule's
     * status is not checked. Example: links to batch 3 ×2 and batch 8 ×1, with batch 8 deleted,
     * give [{3=2}]; if every batch is deleted, the list holds one empty map.
     */
    @Override
    public GiftedCouponCardBatch matchRule(RechargeRuleMatchCommand command) {
        GiftedCouponCardBatch giftedCouponCardBatch = new GiftedCouponCardBatch();
        // 待发放的优惠券
        List<Map<Long,Integer>> couponCardBatchList = new ArrayList<>();
        // The list is attached before any early return, so callers get an empty list rather than
        // null.
        giftedCouponCardBatch.setCouponCardBatchList(couponCardBatchList);
        // 1. 根据规则id查询规则对象 ;
        RechargeRule rule = rechargeRuleService.getById(command.getRuleId());

        // 2. 验证规则是否有效  是否有券
        if (HasCouponEnum.HAS.value.intValue() != rule.getHasCoupon().intValue()){
            log.info("规则命中，但规则不赠送优惠券");
            return giftedCouponCardBatch;
        }

        // 3. 验证是否有效 (是否删除 )    todo -- 状态需要加上吗？？
        if(IzDeletedEnum.YES.value.intValue() == rule.getIzDelete().intValue()) {
            log.info("规则命中，但规则已被删除，不可用");
            return giftedCouponCardBatch;
        }

        // 4. 查询规则优惠券关联表中的优惠券id和数量
        LambdaQueryWrapper<RechargeRuleHasCoupon> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(RechargeRuleHasCoupon::getRechargeRuleId, command.getRuleId());
        List<RechargeRuleHasCoupon> ruleHasCoupons = ruleHasCouponService.list(queryWrapper);

        // 5. 根据id查询优惠券表中的数据 ，查看 卡券是否有效 (已经删除的批次不用再查询了)
        Map<Long, Integer> map = new HashMap<>();
        for (int i = 0; i < ruleHasCoupons.size(); i++) {
            RechargeRuleHasCoupon hasCoupon = ruleHasCoupons.get(i);
            CouponCardBatch cardBatch = couponCardBatchService.getById(hasCoupon.getCouponCardBatchId());
            if(IzDeletedEnum.YES.value.intValue() == cardBatch.getIzDeleted().intValue()) {// 如果已经删除了，则不需要再入库了
                log.info("规则命中的批次已经被删除所以不发放");
                continue;
            }
            // 组装 发放批次 和 数量
            log.info("规则命中的批次还在，所以记录下来等待 发放");
            // Duplicate batch ids among the links would collapse into one key holding the last
            // count. saveRuleHasCoupon rejects such duplicates when links are written.
            map.put(hasCoupon.getCouponCardBatchId(), hasCoupon.getGiftCouponNum());
        }
        couponCardBatchList.add(map);
        // 返回批量赠送
        return giftedCouponCardBatch;
    }

    /**
     * Turns an optional phone filter into a user id, pages recharge orders through the order
     * service, and maps each one to a VO. Each VO carries the order number, the creation time as
     * business time, and the customer's phone.
     */
    @Override
    public IPage<RechargeOrderVO> queryRechargeOrder(RechargeOrderListQuery query) {
        // 根据参数 里面的用户电话，来找相对应的用户信息 ，用户id
        Page<RechargeBusinessOrder> page = new Page<>(query.getPageNo(), query.getPageSize());
        // 根据电话查询用户信息,用户id ---  姓名在vo中直接赋值
        if(!StringUtils.isEmpty(query.getCustomerPhone())) {
            Customer customer = customerService.getUserByPhone(query.getCustomerPhone());
            if(null == customer) {
                // 给一个不存在的用户ID
                query.setUserId(0L);
            }else {
                query.setUserId(customer.getId());
            }
        }
        IPage<RechargeBusinessOrder> pageList = businessOrderService.queryRechargeOrder(page, query);
        if(CollectionUtils.isEmpty(pageList.getRecords())) {
            log.info("查询出来的数据是空的");
        }
        List<RechargeBusinessOrder> records = pageList.getRecords();
        List<RechargeOrderVO> voList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(records)) {
            log.info("按条件查询账户充值记录，不为空。。。");
            // One customer lookup per record fills in the phone, so a page of 10 orders costs 10
            // extra queries.
            records.forEach(record -> {
                RechargeOrderVO vo = new RechargeOrderVO();
                BeanUtils.copyProperties(record, vo);
                // 交易时间以创建为准
                vo.setBusinessTime(record.getCreateTime());
                vo.setRechargeOrderNumber(record.getRechargeNumber());
                // 每次支付成功都需要有一个电话号
                String phoneNum = customerService.getById(record.getUserId()).getPhoneNum();
                vo.setCustomerPhone(phoneNum);
                voList.add(vo);
            });
        }
        IPage<RechargeOrderVO> pageListVO = new Page<>();
        BeanUtils.copyProperties(pageList, pageListVO);
        pageListVO.setRecords(voList);
        return pageListVO;
    }

    /**
     * Same shape as queryRechargeOrder, but for refund records. The refund status is narrowed to a
     * byte, and both the refund number and the originating recharge number are exposed.
     */
    @Override
    public IPage<RefundOrderVO> queryRefundOrderList(RefundOrderListQuery query) {
        IPage<RechargeBusinessOrderRefund> page = new Page<>(query.getPageNo(), query.getPageSize());
        if(!StringUtils.isEmpty(query.getCustomerPhone())) {
            Customer customer = customerService.getUserByPhone(query.getCustomerPhone());
            if(null == customer) {
                // 给一个不存在的用户ID
                query.setUserId(0L);
            }else {
                query.setUserId(customer.getId());
            }
        }

        IPage<RechargeBusinessOrderRefund> pageList = businessOrderRefundService.queryCustomerRefundOrder(page, query);
        List<RechargeBusinessOrderRefund> records = pageList.getRecords();
        List<RefundOrderVO> voList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(records)) {
            records.forEach(record -> {
                RefundOrderVO vo = new RefundOrderVO();
                BeanUtils.copyProperties(record, vo);
                vo.setBusinessTime(record.getCreateTime());
                vo.setRechargeOrderNumber(record.getRechargeBusinessOrderNumber());
                vo.setRefundOrderNumber(record.getRefundNumber());
                vo.setRefundStatus(record.getRefundStatus().byteValue());
                // 在查询出来
                vo.setCustomerPhone(customerService.getById(record.getUserId()).getPhoneNum());
                voList.add(vo);
            });
        }
        IPage<RefundOrderVO> pageListVO = new Page<>();
        BeanUtils.copyProperties(pageList, pageListVO);
        pageListVO.setRecords(voList);
        return pageListVO;
    }

    /**
     * Builds the refund view of one recharge order. The first order with the given number is used,
     * and the refundable amount shown is capped by the customer's available balance.
     */
    @Override
    public RechargeOrderVO queryRechargeOrderByRechargeNumber(String rechargeNumber) {
        HashMap<String, Object> columnMap = new HashMap<>();
        String sequenceNumber = rechargeNumber;
        columnMap.put("recharge_number", sequenceNumber);
        RechargeOrderVO vo = new RechargeOrderVO();
        List<RechargeBusinessOrder> recharges = rechargeBusinessOrderService.listByMap(columnMap);
        RechargeBusinessOrder businessOrder = recharges.get(0);
        // 拷贝属性
        BeanUtils.copyProperties(businessOrder, vo);
        // 账户充值记录 单号
        vo.setRechargeOrderNumber(businessOrder.getRechargeNumber());
        // 根据用户id 找到电话号
        String phoneNum = customerService.getById(businessOrder.getUserId()).getPhoneNum();
        vo.setCustomerPhone(phoneNum);
        // 每条记录的交易时间都需要唯一！就设置成创建时间就可以了  业务时间
        vo.setBusinessTime(businessOrder.getCreateTime());
        BigDecimal refundedAmount = businessOrder.getRefundedAmount();
        BigDecimal rechargeAmount = businessOrder.getRechargeAmount();
        // Example: a recharge of 100 with 30 already refunded leaves 70. With a balance of 50 the
        // VO shows 50 refundable; with a balance of 80 it shows 70. compareTo(...) == 1 means
        // strictly greater, and on a tie the balance is used, which is the same number.
        BigDecimal refundableAmount = rechargeAmount.subtract(refundedAmount);
        BigDecimal availableAmount = accountService.getAvailableAmountByCustomerId(businessOrder.getUserId());
        // 账户余额<未退款额 返回账户余额
        if (availableAmount.compareTo(refundableAmount) == 1){
            vo.setRefundableAmount(refundableAmount);
        }else {
            vo.setRefundableAmount(availableAmount);
        }
        vo.setAccountBalance(availableAmount);
        return vo;
    }
    /**
     * 具备退款接口
     */
    public RechargeBusinessOrderRefund refundWithComponent(AccountRefundCommand command) {
        // 生成退款单
        Map<String,Object> columnMap = new HashMap<>();
        // Sends one refund to the payment gateway and returns an unsaved refund record filled with
        // the gateway's refund number and status; the caller persists it. A fresh sequence number
        // serves both as out_refund_no and as the record's refundNumber. If the first call fails
        // after the gateway returned a refund number, the refund-refresh endpoint is asked for the
        // status instead. With no refund number at all, the method throws.
        log.info("=====去具备退款了哦==");
        String sequenceNumber = sequenceGenerator.getRefundOrderNumber();

        RefundCommand refundCommand = new RefundCommand();//聚备退款接口
        refundCommand.setOut_refund_no(sequenceNumber);
        refundCommand.setTrade_no(command.getOutOrderNumber());
        refundCommand.setOut_trade_no(command.getAccountRechargeNumber());
        BigDecimal refundAmount = command.getRefundAmount();
        // Converts yuan into the integer hundredths the gateway takes: 12.34 becomes 1234.
        // intValue() drops any digit past the second decimal place, so 12.345 also gives 1234.
        Integer amount = refundAmount.multiply(new BigDecimal(100)).intValue();
        refundCommand.setRefund_amount(amount);
        String secret;

        // The original order supplies the user id and the terminal. The first row with this
        // recharge number is used.
        columnMap.put("recharge_number", command.getAccountRechargeNumber());
        RechargeBusinessOrder businessOrder = businessOrderService.listByMap(columnMap).get(0);


        // todo 选择是客户表
        int accountType = command.getAccountType().intValue();
        RechargeBusinessOrderRefund businessOrderRefund = new RechargeBusinessOrderRefund();
        businessOrderRefund.setUpdateTime(new Date());
        businessOrderRefund.setCreateTime(new Date());
        businessOrderRefund.setRefundNumber(sequenceNumber);
        businessOrderRefund.setRechargeBusinessOrderNumber(command.getAccountRechargeNumber());
        businessOrderRefund.setAccountType(accountType);
        // 本次退款的充值金额
        businessOrderRefund.setRechargeAmount(command.getRechargeAmount());
        // 本次实际退款金额
        businessOrderRefund.setRefundAmount(command.getRefundAmount());
        businessOrderRefund.setUserId(businessOrder.getUserId());
        // 申请人
        businessOrderRefund.setRefundPersonMobile(command.getRefundPersonMobile());
        businessOrderRefund.setRefundPersonName(command.getRefundPersonName());
        // 调用 具备退款接口
        RefundVO refundVO = null;
        // 如果是app
        try {
            log.info("=======>  在做请求前的准备工作，，，");
            // The nonce is a fixed prefix, the current time in milliseconds, and a random number
            // from 0 to 99.
            refundCommand.setNonce_str("HTC2B" +System.currentTimeMillis() +new Random().nextInt(100));
            log.info("生产随机数结束");

            // Orders from the SSS_APP terminal are signed with the configured appid, merchant
            // number, version and secret. All other orders copy the gateway fields from a fresh
            // AnyPayConstant and use its secret.
            if (businessOrder.getTerminal() == TerminalEnum.SSS_APP.value) {
                refundCommand.setAppid(appid);
                refundCommand.setMerchant_no(merchantNo);
                refundCommand.setVersion(version);
                secret=unipaySecret;
            } else {
                BeanUtils.copyProperties(new AnyPayConstant(), refundCommand);
                secret = new AnyPayConstant().getSecret();
            }
            // The signature covers the fields already set. Every field, the nonce included, must
            // therefore be filled in before sign(), and the sign field itself set only afterwards.
            String sign = SignatureUtils.sign(refundCommand,secret);
            refundCommand.setSign(sign);
            log.info("生产签名结束");


            String resStr = null;
            HttpHeaders headers = new HttpHeaders();
            MediaType mediaType = MediaType.parseMediaType("application/json;charset=UTF-8");
            headers.setContentType(mediaType);
            headers.add("Accept", MediaType.APPLICATION_JSON.toString());
            String refundJson = JSON.toJSONString(refundCommand);
            log.info("请求具备的退款接口的参数是：refundJson--->{}", refundJson);
            HttpEntity<String> entity = new  HttpEntity<String>(refundJson, headers);
            resStr = requestUtils.doPostJson(jbRefundUrl,entity);

            log.info("拿到了具备退款接口 返回的响应字符串：{}", resStr);
            // A reply that does not parse into a RefundVO, or one that lacks tradeRefundStatus,
            // throws here. Control then goes to the catch block, where refundVO may already be
            // set.
            refundVO = JSON.parseObject(resStr, RefundVO.class);
            businessOrderRefund.setEndTime(new Date());
            businessOrderRefund.setUpdateTime(new Date());
            businessOrderRefund.setOutRefundNumber(refundVO.getTradeRefundNo());
            businessOrderRefund.setRefundStatus(refundVO.getTradeRefundStatus().intValue());

        } catch (Exception e) {
            log.error("调用聚备支付退款接口出错:{}",e.getMessage());
            RefundRefreshCommand refreshCommand = new RefundRefreshCommand();
            refreshCommand.setOut_refund_no(sequenceNumber);

            log.info("糟糕！聚备那边遇到麻烦了，主动去问问吧。。");
            // Only a reply that carried a gateway refund number can be queried. A failed request
            // or an unparsable reply ends the refund with an exception and no record.
            if (null == refundVO || null == refundVO.getTradeRefundNo()){
                log.error("没有聚贝的退款单, 无法查询");
                throw new JeecgBootException("---退款失败---");
            }
            refreshCommand.setTrade_refund_no(refundVO.getTradeRefundNo());

            refreshCommand.setNonce_str("HTC2B" +System.currentTimeMillis() +new Random().nextInt(100));
            log.info("生产随机数结束");

            // 生产签名  设置到退款刷新命令中
            log.info("开始生产签名");
            String sign;
            // Same choice of credentials as for the refund call, based on the order's terminal.
            if (businessOrder.getTerminal() == TerminalEnum.SSS_APP.value) {
                refreshCommand.setAppid(appid);
                refreshCommand.setMerchant_no(merchantNo);
                refreshCommand.setVersion(version);
                sign = SignatureUtils.sign(refreshCommand, unipaySecret);
            } else {
                BeanUtils.copyProperties(new AnyPayConstant(),refreshCommand);
                sign = SignatureUtils.sign(refreshCommand, new AnyPayConstant().getSecret());
            }
            refreshCommand.setSign(sign);
            log.info("生产签名结束");
            // 调用聚贝的退款刷新接口
            HttpHeaders headers = new HttpHeaders();
            MediaType mediaType = MediaType.parseMediaType("application/json;charset=UTF-8");
            headers.setContentType(mediaType);
            headers.add("Accept", MediaType.APPLICATION_JSON.toString());
            String refreshJson = JSON.toJSONString(refreshCommand);
            log.info("请求具备的退款刷新接口的参数是：refreshJson--->{}", refreshJson);
            HttpEntity<String> entity = new  HttpEntity<String>(refreshJson, headers);
            String resStr = requestUtils.doPostJson(jbRefundRefreshUrl,entity);
            log.info("拿到了具备退款刷新接口 返回的响应字符串：{}", resStr);
            RefundRefreshVO refreshRefundVO = JSON.parseObject(resStr, RefundRefreshVO.class);
            // Without a status the refund is not recorded. When a status does arrive, the record
            // takes outRefundNumber from the refresh reply's outRefundNo field, whereas the direct
            // path uses tradeRefundNo.
            if(null == refreshRefundVO.getTradeRefundStatus()) {
                log.error("未查询到退款状态");
                throw new JeecgBootException("退款出错，查询不到状态");
            }

            businessOrderRefund.setEndTime(new Date());
            businessOrderRefund.setUpdateTime(new Date());
            businessOrderRefund.setOutRefundNumber(refreshRefundVO.getOutRefundNo());
            businessOrderRefund.setRefundStatus(refreshRefundVO.getTradeRefundStatus().intValue());

        }
        return businessOrderRefund;
    }

    /**
     * 后台运营人员 对 小程序客户端的 充值记录退款 ；
     * 退款要选择充值信息,金额<=可退款额度,填写退款人姓名和退款人手机号,
     * 若退款申请金额>账户可用余额,退款失败
     * 必须强制填“退款人姓名”和“退款人手机号”
     * 涉及 <账户充值记录> <账户退款> 相关
     */
    @Override
    public BaseVO refundCustomerRecharge(AccountRefundCommand command) {
        // Checks an operator refund against the original order and the customer's balance, then
        // performs it under a lock on the customer's account. The agent check and both amount
        // checks run first, so invalid requests fail before the lock is taken.
        // refundCustomerRechargeDo repeats the amount checks after re-reading the order, because
        // other refunds on the same account may finish while this call waits for the lock.
        BaseVO baseVO = new BaseVO();
        // 从退款前端传递过来充值的原账户充值单号
        // 包括退款金额 : 客户输入的本次退款创单金额
        // 退款姓名和手机号   这里只需要保存退款姓名和手机号即可,不需要处理
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("recharge_number", command.getAccountRechargeNumber());
        // Only the first order with this recharge number is used. No match makes get(0) throw
        // IndexOutOfBoundsException.
        RechargeBusinessOrder rechargeBusinessOrder = businessOrderService.listByMap(columnMap).get(0);
        BigDecimal refundedAmount = rechargeBusinessOrder.getRefundedAmount();
        BigDecimal refundableAmount = rechargeBusinessOrder.getRechargeAmount().subtract(refundedAmount);
        // 不支持代理的退款
        Long userId = rechargeBusinessOrder.getUserId();
        // 用户的话 ， 退余额
        if (AccountTypeEnum.AGENT.value.intValue() == rechargeBusinessOrder.getAccountType().intValue()) {
            log.error("不支持对代理的退款");
            throw new JeecgBootException("不支持对代理的退款");
        }
        // 实际退款金额<=用户可用额度
        BigDecimal availableAmount = accountService.getAvailableAmountByCustomerId(rechargeBusinessOrder.getUserId());
        // Example: a refund of 60 against a balance of 50 is rejected here. Equal values pass,
        // because only a compareTo result of 1 is refused.
        if (command.getRefundAmount().compareTo(availableAmount) == 1){
            log.error("退款额度超过用户可用余额");
            throw new JeecgBootException("退款额度超过用户可用余额");
        }
        // 实际退款金额<=可退款金额   --- 根据 原充值单 未退款额 ！= 客户可退款额度
        if (command.getRefundAmount().compareTo(refundableAmount) == 1){
            log.error("退款额度超过原充值单 目前可退款额度");
            throw new JeecgBootException("退款额度超过原充值单 目前可退款额度");
        }
        // 涉及 账户对象 <账户充值单> <账户流水> 处理 ; 即处理账户余额为可用余额 ; 生成退款对象
        String phoneNum = customerService.getById(rechargeBusinessOrder.getUserId()).getPhoneNum();

        // A second command is built from the stored order rather than from the request. The
        // gateway refund therefore uses the order's own recharge amount, recharge number and
        // gateway order number, plus the customer's phone; only the refund amount and the refund
        // person come from the request.
        AccountRefundCommand refundCommand = new AccountRefundCommand();
        refundCommand.setRechargeAmount(rechargeBusinessOrder.getRechargeAmount());
        refundCommand.setAccountRechargeNumber(rechargeBusinessOrder.getRechargeNumber());
        refundCommand.setRefundAmount(command.getRefundAmount());
        refundCommand.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
        refundCommand.setOutOrderNumber(rechargeBusinessOrder.getOutPayNumber());

        refundCommand.setRefundPersonName(command.getRefundPersonName());
        refundCommand.setRefundPersonMobile(command.getRefundPersonMobile());
        refundCommand.setAccountPhone(phoneNum);


        // The account id is looked up from the phone and the CUSTOMER type set just above, and it
        // names the lock.
        Long accountId = queryAccountId(refundCommand);
        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + accountId);



        try {
            // When no outer transaction is active, the template commits before execute returns.
            // The balance change is therefore committed before the next refund on this account can
            // take the lock.
            lock.lock();
            new TransactionTemplate(transactionManager).execute(status -> {
                refundCustomerRechargeDo(command, refundedAmount, rechargeBusinessOrder, phoneNum, refundCommand);
                return null;
            });
        } finally {
            lock.unlock();
        }

        return baseVO;
    }

    /**
     * Maps an account type and phone to an account id. Customers go from phone to customer to
     * account-customer row; agents go from mobile to agent to account-agent row; each lookup takes
     * the first row. Any other type returns 1L.
     */
    private Long queryAccountId(AccountRefundCommand command) {
        Map<String, Object> columnMap = new HashMap<>();
        // 查询账户id
        if (AccountTypeEnum.CUSTOMER.value.intValue() == command.getAccountType().intValue()) {
            // 表示该账户为C端用户账户  aicact_customer_id
            Customer customer = customerService.getUserByPhone(command.getAccountPhone());
            columnMap.put("customer_id", customer.getId());
            List<AccountCustomer> accountCustomers = accountCustomerService.listByMap(columnMap);
            return accountCustomers.get(0).getAccountId();
        } else if (AccountTypeEnum.AGENT.value.intValue() == command.getAccountType().intValue()) {
            // 表示该账户为代理账户  aicact_agent_id  account_agent_id
            columnMap.clear();
            columnMap.put("mobile",command.getAccountPhone());
            List<Agent> agents = agentService.listByMap(columnMap);

            columnMap.clear();
            columnMap.put("agent_id",agents.get(0).getId());
            List<AccountAgent> accountAgents = accountAgentService.listByMap(columnMap);
            return accountAgents.get(0).getAccountId();
        } else {
            return 1L;
        }
    }

    /**
     * Runs inside the TransactionTemplate while the account lock is held. The order passed in and
     * refundedAmount are discarded and reloaded, so the checks use current values. The gateway
     * refund happens before any local change and its record is saved; only a status other than
     * REF_FAIL goes on to update the order and debit the account.
     */
    @Transactional
    void refundCustomerRechargeDo(AccountRefundCommand command, BigDecimal refundedAmount, RechargeBusinessOrder rechargeBusinessOrder, String phoneNum, AccountRefundCommand refundCommand) {
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("recharge_number", rechargeBusinessOrder.getRechargeNumber());
        rechargeBusinessOrder = businessOrderService.listByMap(columnMap).get(0);
        refundedAmount = rechargeBusinessOrder.getRefundedAmount();
        BigDecimal rechargeAmount = rechargeBusinessOrder.getRechargeAmount();
        if (command.getRefundAmount().compareTo(accountService.getAvailableAmountByCustomerId(rechargeBusinessOrder.getUserId())) == 1){
            log.error("退款额度超过用户可用余额");
            throw new JeecgBootException("退款额度超过用户可用余额");
        }
        // Example: a recharge of 100 with 30 refunded leaves 70 on the order, so a request of 80
        // stops here.
        if (command.getRefundAmount().compareTo(rechargeAmount.subtract(refundedAmount)) == 1){
            log.error("退款额度超过原充值单 目前可退款额度");
            throw new JeecgBootException("退款额度超过原充值单 目前可退款额度");
        }
        // 调用具备退款接口
        RechargeBusinessOrderRefund businessOrderRefund = refundWithComponent(refundCommand);
        businessOrderRefundService.save(businessOrderRefund);
        log.info("=====退款记录新增结束=====");

        // Only REF_FAIL stops here. Any other status from the gateway is treated as done, and the
        // amounts below are applied.
        if (RefundStatusEnum.REF_FAIL.value.intValue() == businessOrderRefund.getRefundStatus().intValue()){
            log.error("退款不成功");
            throw new JeecgBootException("退款不成功");
        }

        // Example: a recharge of 100 with 30 refunded plus a refund of 20 gives 50, which is below
        // 100, so the status is REF_SUB. A refund of 70 instead gives 100, which is not below, so
        // the status is REF_SUCCESS.
        refundedAmount = refundedAmount.add(command.getRefundAmount());
        rechargeBusinessOrder.setUpdateTime(new Date());
        // 目前已退款额度
        rechargeBusinessOrder.setRefundedAmount(refundedAmount);
        // 已退款额度<充值金额 ,退款状态改为部分退款
        if (refundedAmount.compareTo(rechargeAmount) == -1) {
            rechargeBusinessOrder.setRefundStatus(RefundStatusEnum.REF_SUB.value.intValue());
        } else {
            rechargeBusinessOrder.setRefundStatus(RefundStatusEnum.REF_SUCCESS.value.intValue());
        }
        // 需进行"更新"的字段   根据id更新
        rechargeBusinessOrderService.updateById(rechargeBusinessOrder);

        AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();
        // 流水的描述信息是“退款金额xx元”

        operateCommand.setDescrip("退款金额"+command.getRefundAmount()+"元");
        // The debit is tied to the account through the phone and the CUSTOMER type. The flow
        // description carries the amount as BigDecimal prints it, for example 20.00.
        operateCommand.setFlowType(AccountFlowTypeEnum.REFUND.value.byteValue());
        operateCommand.setNeedOperateAmount(command.getRefundAmount());
        operateCommand.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
        operateCommand.setAccountPhone(phoneNum);

        operateCommand.setRefundPersonMobile(command.getRefundPersonMobile());
        operateCommand.setRefundPersonName(command.getRefundPersonName());

        // cutAmount runs last, after the order update, inside the same transaction.
        accountService.cutAmount(operateCommand);
    }

    /**
     * App payments go to appPayRecharge; every other pay type is sent as a WeChat mini-program
     * unified pay. The request starts from AnyPayConstant's fields and gets the amount, a nonce,
     * our recharge number and the payer's openId; it is then signed and posted. Only a reply with
     * payInfo leads to a stored order, which records the gateway trade number as outPayNumber and
     * any chosen rule as JSON for editRechargeBusinessOrder.
     */
    @Override
    public UnifiedPayVO terminalRecharge(WxMaRechargeCommand rechargeCommand) {
        if (JubeerPayTypeEnum.APPPAY.value.byteValue() == rechargeCommand.getPayType()) {
            // APP充值
            return appPayRecharge(rechargeCommand);
        } else {
            UnifiedPayVO unifiedPayResponse = new UnifiedPayVO();
            Customer customer = customerService.getById(rechargeCommand.getCustomerId());
            log.info("当前登陆用户是：{}", customer.getId());
            Map<String, Object> columnMap = new HashMap<>();
            columnMap.put("customer_id", customer.getId());
            AccountCustomer accountCustomer = accountCustomerService.listByMap(columnMap).get(0);
            // 生成 充值单号 ; 充值单对象 ; 准备参数 ; 发送请求 ; 获取返回
            String sequenceNumber = sequenceGenerator.getRechargeOrderNumber();


            UnifiedPayCommand unifiedPayRequest = new UnifiedPayCommand();
            AnyPayConstant anyPayConstant = new AnyPayConstant();
            BeanUtils.copyProperties(anyPayConstant,unifiedPayRequest);

            BigDecimal rechargeAmount = rechargeCommand.getRechargeAmount();
            // Same conversion as for refunds: 50.00 becomes 5000.
            Integer totalAmount = rechargeAmount.multiply(new BigDecimal(100)).intValue();
            unifiedPayRequest.setTotal_amount(totalAmount);
            unifiedPayRequest.setPay_type((byte) 6);
            // 生成随机数
            unifiedPayRequest.setNonce_str("RANDOM" + System.currentTimeMillis() + new Random().nextInt(100));
            log.info("随机数已经生成");
            unifiedPayRequest.setPay_entry(PayEntryEnum.WX.value);
            unifiedPayRequest.setOut_trade_no(sequenceNumber);
            unifiedPayRequest.setReturn_url(unifiedPayRedirectUrl);
            unifiedPayRequest.setSub_appid(subappid);
            unifiedPayRequest.setSub_open_id(rechargeCommand.getOpenId());

            log.info("放在 unifiedPayRequest中的外部的单号是：{}", sequenceNumber);
            // 生成 sign
            String sign = SignatureUtils.sign(unifiedPayRequest, new AnyPayConstant().getSecret());
            unifiedPayRequest.setSign(sign);
            log.info("sign已经生成OK");
            // 调用聚备统一支付接口
            try {
                String resStr = null;
                HttpHeaders headers = new HttpHeaders();
                MediaType mediaType = MediaType.parseMediaType("application/json;charset=UTF-8");
                headers.setContentType(mediaType);
                headers.add("Accept", MediaType.APPLICATION_JSON.toString());
                String unifiedPayJSON = JSON.toJSONString(unifiedPayRequest);
                HttpEntity<String> entity = new HttpEntity<String>(unifiedPayJSON, headers);
                log.info("发到聚备统一支付的数据是：{}", unifiedPayJSON);
                resStr = requestUtils.doPostJson(unifiedPayUrl, entity);
                log.info("拿到了统一支付 返回的的响应数据：{}", resStr);
                unifiedPayResponse = JSON.parseObject(resStr, UnifiedPayVO.class);
                String payInfo = unifiedPayResponse.getPayInfo();
                // An empty payInfo means the gateway did not prepare a payment. Its errMsg becomes
                // the exception message, the catch below rethrows it as a new JeecgBootException
                // with the same message, and no order is saved.
                if (StringUtils.isEmpty(payInfo)) {
                    throw new JeecgBootException(unifiedPayResponse.getErrMsg());
                }
                // 如果返回的付款交易信息没有问题，那么就需要入库成充值单
                RechargeBusinessOrder rechargeBusinessOrder = createRechargeBusinessOrder(
                        rechargeCommand.getCustomerId(),
                        AccountTypeEnum.CUSTOMER.value, rechargeCommand.getRechargeAmount(),
                        sequenceNumber,
                        unifiedPayResponse.getTradeNo());
                rechargeBusinessOrder.setPayEntry(PayEntryEnum.WX.value.intValue());
                // 保存匹配记录
                // 最小匹配规则 ----
                if (null != rechargeCommand.getRuleId()) {
                    MatchRuleRecord matchRuleRecord = new MatchRuleRecord();
                    matchRuleRecord.setRuleId(rechargeCommand.getRuleId());
                    // 查询最小的规则赠送的优惠券批次
                    LambdaQueryWrapper<RechargeRuleHasCoupon> queryWrapper = new LambdaQueryWrapper<>();
                    queryWrapper.eq(RechargeRuleHasCoupon::getRechargeRuleId,rechargeCommand.getRuleId());
                    List<RechargeRuleHasCoupon> ruleHasCoupons = ruleHasCouponService.list(queryWrapper);
                    if (CollectionUtils.isEmpty(ruleHasCoupons)){
                        matchRuleRecord.setNum(0);
                        matchRuleRecord.setCouponCardBatch(new CouponCardBatch());
                    }else {
                        Long couponCardBatchId = ruleHasCoupons.get(0).getCouponCardBatchId();
                        CouponCardBatch couponCardBatch = couponCardBatchService.getById(couponCardBatchId);
                        matchRuleRecord.setNum(0);
                        matchRuleRecord.setCouponCardBatch(couponCardBatch);
                    }
                    String toJSONString = JSON.toJSONString(matchRuleRecord);
                    rechargeBusinessOrder.setMatchRuleRecord(toJSONString);
                }

                // The order is saved only after the gateway accepted the request, so a failed call
                // leaves no order row.
                rechargeBusinessOrderService.save(rechargeBusinessOrder);
                log.info("充值单成功入库");
            } catch (Exception e) {
                e.printStackTrace();
                log.error("调用聚备支付出错");
                throw new JeecgBootException(e.getMessage());
            }
            // 聚备提供的支付宝 的 招行的 return_url外部订单号
            return unifiedPayResponse;
        }
    }

    /**
     * Chooses the app payment service by payEntry: ZFB gets an Alipay command, and every other
     * value gets a WeChat command. Matching properties are copied from the recharge command, and
     * the service from the factory does the rest.
     */
    public UnifiedPayVO appPayRecharge(WxMaRechargeCommand rechargeCommand) {
        UnifiedPayVO unifiedPayVO;
        if (PayEntryEnum.ZFB.value.byteValue() == rechargeCommand.getPayEntry()) {
            AliAppPayCommand aliAppPayCommand = new AliAppPayCommand();
            BeanUtils.copyProperties(rechargeCommand, aliAppPayCommand);
            unifiedPayVO = appPayRechargeFactory.getService(PayEntryEnum.ZFB).recharge(aliAppPayCommand);
        } else {
            WxAppPayCommand wxAppPayCommand = new WxAppPayCommand();
            BeanUtils.copyProperties(rechargeCommand, wxAppPayCommand);
            unifiedPayVO = appPayRechargeFactory.getService(PayEntryEnum.WX).recharge(wxAppPayCommand);
        }
        return unifiedPayVO;
    }

    /**
     * Applies a payment result to a recharge order found by both the gateway order number and our
     * recharge number. An order already at PAY_SUCCESS is left alone, so a later call for it does
     * nothing. Any other result is written to the order. A success then credits the recharge
     * amount to the account and, when a rule was recorded at ordering, grants that rule's current
     * coupons.
     */
    @Override
    public void editRechargeBusinessOrder(RechargeOrderEditCommand command) {

        // 已经处理了支付成功 失败 取消的状态
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("out_pay_number", command.getOutOrderNumber());

        columnMap.put("recharge_number", command.getSequenceNumber());
        List<RechargeBusinessOrder> rechargeBusinessOrders = rechargeBusinessOrderService.listByMap(columnMap);
        // If no order matches both numbers, the method returns without writing anything.
        if(CollectionUtils.isEmpty(rechargeBusinessOrders)) {
            log.info("该账户充值单，不存在！！");
            return ;
        }
        RechargeBusinessOrder rechargeBusinessOrder = rechargeBusinessOrders.get(0);
        if (null != rechargeBusinessOrder.getPayStatus() && PayStatusEnum.PAY_SUCCESS.value.intValue() == rechargeBusinessOrder.getPayStatus().intValue()) {
            log.info("该账户充值单已支付成功，不再重复处理");
            return ;
        }
        BeanUtils.copyProperties(command, rechargeBusinessOrder);
        rechargeBusinessOrder.setPayStatus(command.getPayStatus());
        rechargeBusinessOrder.setPayEntry(command.getPayEntry());
        rechargeBusinessOrder.setUpdateTime(new Date());
        // 失败只要变更状态即可
        rechargeBusinessOrderService.updateById(rechargeBusinessOrder);
        log.info("rechargeBusinessOrder 的 最新支付状态已经更新");
        // 支付失败 取消 为什么处理一样的呢？后期要改变一下
        if (PayStatusEnum.PAY_SUCCESS.value.intValue() != command.getPayStatus().intValue()) {
            // Failed and cancelled results stop here, with only the new status stored.
            log.info("支付失败，只变更记录状态即可");
            return ;
        }
        // 操作囤中的余额
        AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();
        // Properties with matching names are copied from the order; the amount, account type,
        // phone, flow type and description are then set explicitly.
        BeanUtils.copyProperties(rechargeBusinessOrder, operateCommand);
        operateCommand.setNeedOperateAmount(rechargeBusinessOrder.getRechargeAmount());
        operateCommand.setAccountType(rechargeBusinessOrder.getAccountType().byteValue());
        // 给账户充值时记录电话
        Customer customer = customerService.getById(rechargeBusinessOrder.getUserId());
        // The phone comes from the customer row for the order's user id, while the account type
        // comes from the order itself.
        operateCommand.setAccountPhone(customer.getPhoneNum());
        operateCommand.setFlowType(AccountFlowTypeEnum.RECHARGE.value.byteValue());
        operateCommand.setDescrip("为自己充值了"+rechargeBusinessOrder.getRechargeAmount()+"钱");
        // 优惠券的话根据 matchRule 那个字段来添加
        accountService.addAmount(operateCommand);


        // 直接调用匹配优惠券

        RechargeRuleMatchCommand matchCommand = new RechargeRuleMatchCommand();
        matchCommand.setRechargeAmount(rechargeBusinessOrder.getRechargeAmount());
        // Orders created without a rule have no rule record, so they end after the balance credit.
        if (StringUtils.isEmpty(rechargeBusinessOrder.getMatchRuleRecord())) return;
        matchCommand.setRuleId(JSON.parseObject(rechargeBusinessOrder.getMatchRuleRecord(), MatchRuleRecord.class).getRuleId());
        // 返回批次和优惠券的张数
        GiftedCouponCardBatch batch = matchRule(matchCommand);

        AccountAddCouponCommand addCouponCommand = new AccountAddCouponCommand();
        columnMap.clear();
        columnMap.put("customer_id", customer.getId());
        // The coupons go to the customer's account, found by customer id; the first row is used.
        Long accountId = accountCustomerService.listByMap(columnMap).get(0).getAccountId();
        // The gifted batch list is copied by property name into the add-coupon command.
        BeanUtils.copyProperties(batch, addCouponCommand);
        addCouponCommand.setAccountId(accountId);
        accountService.addAccountCoupon(addCouponCommand);
    }

    /**
     * Returns the rules offered to a customer, one per amount, in ascending order of amount. The
     * rules come from the rule service for the customer's affiliated agent. Within one amount the
     * first rule seen is kept, unless a rule with izLimitAgent 1 appears, which replaces it.
     */
    @Override
    public List<RechargeRuleWithCouponVO> listRuleWithCoupon(Long customerId) {
        LambdaQueryWrapper<Customer> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Customer::getId, customerId);
        Customer customer = customerService.getOne(wrapper);
        List<RechargeRuleWithCouponVO> rechargeRuleWithCouponVOS = rechargeRuleService.listRuleWithCoupon(customer.getAffiliatedAgentId());

        // 同一金额只保留一条规则, 限定代理的规则优先
        Map<BigDecimal,RechargeRuleWithCouponVO> map = new HashMap<>();
        if (!CollectionUtils.isEmpty(rechargeRuleWithCouponVOS)){
            for (int i = 0; i < rechargeRuleWithCouponVOS.size(); i++) {
                RechargeRuleWithCouponVO vo = rechargeRuleWithCouponVOS.get(i);
                RechargeRuleWithCouponVO distinctWithCouponVO = map.get(vo.getAmount());
                // Example: for amount 100, rules seen in the order A (izLimitAgent 0), B (1), C
                // (0) leave B. Two rules with 1 leave the later one.
                if (null == distinctWithCouponVO || vo.getIzLimitAgent().longValue() == 1L){
                    map.put(vo.getAmount(), vo);
                }
            }
        }
        List<RechargeRuleWithCouponVO> distinctRuleWithCouponVOs = new ArrayList<>(map.values());
        // The comparator never returns 0: o1 sorts after o2 when o1's amount is greater or equal,
        // and before it otherwise, which gives ascending order such as 50, 100, 200. Because it
        // never reports equality, the TreeSet drops no element, and the amounts are already unique
        // after the map.
        Set<RechargeRuleWithCouponVO> treeSet = new TreeSet<>((o1, o2) -> {
            if ((o2.getAmount().compareTo(o1.getAmount())) <= 0) {
                return 1;
            } else {
                return -1;
            }
        });
        treeSet.addAll(distinctRuleWithCouponVOs);
        return new ArrayList<>(treeSet);
    }

    /**
     * Builds an unsaved order for a mini-program recharge. The terminal is always MINIAPP and both
     * timestamps are the current time. The caller adds payEntry and the rule record before saving.
     */
    private RechargeBusinessOrder createRechargeBusinessOrder(Long userId, Integer accountType, BigDecimal rechargeAmount, String rechargeNumber, String outPayNumber) {
        RechargeBusinessOrder rechargeBusinessOrder = new RechargeBusinessOrder();
        rechargeBusinessOrder.setUserId(userId);
        rechargeBusinessOrder.setRechargeNumber(rechargeNumber);
        rechargeBusinessOrder.setAccountType(accountType);
        rechargeBusinessOrder.setRechargeAmount(rechargeAmount);
        rechargeBusinessOrder.setUpdateTime(new Date());
        rechargeBusinessOrder.setCreateTime(new Date());
        rechargeBusinessOrder.setOutPayNumber(outPayNumber);
        rechargeBusinessOrder.setTerminal(TerminalEnum.MINIAPP.value);
        return rechargeBusinessOrder;
    }
}
