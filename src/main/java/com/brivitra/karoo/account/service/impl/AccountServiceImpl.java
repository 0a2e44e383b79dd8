/*
 * Keeps the money and coupon state of customer, agent and head-quarter accounts: each Account row
 * holds a total and a frozen amount, and link rows tie customers and agents to their accounts.
 * Most methods that change a balance first resolve the account id, lock the key
 * CACHE:AMOUNT:CHANGED:<accountId>, and run a private *Do method through transactionTemplate, so
 * the read, change and write happen under the lock and commit before it is released. Every balance
 * change writes an AccountFlow row, and transfers also write an AccountBalanceTrade row. Recharge
 * runs in two steps: accountRechargeQrcode creates the order and calls the payment gateway, and
 * notifyUrlDo settles it when the gateway calls back, then gifts coupons through addAccountCoupon.
 */
package com.brivitra.karoo.account.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.Account;
import com.brivitra.karoo.account.entity.AccountAgent;
import com.brivitra.karoo.account.entity.AccountBalanceFreeze;
import com.brivitra.karoo.account.entity.AccountBalanceTrade;
import com.brivitra.karoo.account.entity.AccountCustomer;
import com.brivitra.karoo.account.entity.AccountFlow;
import com.brivitra.karoo.account.mapper.AccountMapper;
import com.brivitra.karoo.account.service.command.AccountAddCouponCommand;
import com.brivitra.karoo.account.service.command.AccountAmountOperateCommand;
import com.brivitra.karoo.account.model.AccountCouponCardQuery;
import com.brivitra.karoo.account.model.AccountFLowVO;
import com.brivitra.karoo.account.model.AccountFlowListQuery;
import com.brivitra.karoo.account.service.command.AccountRechargeCommand;
import com.brivitra.karoo.account.model.AccountVO;
import com.brivitra.karoo.account.model.AccountWalletVO;
import com.brivitra.karoo.account.model.AgentAccountFlowListQuery;
import com.brivitra.karoo.account.model.AgentAccountFlowVO;
import com.brivitra.karoo.account.model.CouponCardBatchSnapShot;
import com.brivitra.karoo.account.model.CouponChoiceListQuery;
import com.brivitra.karoo.account.model.GiftedCouponCardBatch;
import com.brivitra.karoo.account.model.IndexAccountStatisticsQuery;
import com.brivitra.karoo.account.model.IndexAccountStatisticsVO;
import com.brivitra.karoo.account.model.NotifyCommand;
import com.brivitra.karoo.account.model.QrcodepayCommand;
import com.brivitra.karoo.account.model.UseRule;
import com.brivitra.karoo.account.service.IAccountAgentService;
import com.brivitra.karoo.account.service.IAccountBalanceFreezeService;
import com.brivitra.karoo.account.service.IAccountBalanceTradeService;
import com.brivitra.karoo.account.service.IAccountCustomerService;
import com.brivitra.karoo.account.service.IAccountFlowService;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.agent.entity.Agent;
import com.brivitra.karoo.agent.service.IAgentService;
import com.brivitra.karoo.contants.AccountFlowTypeEnum;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.BalanceFreezeStatusEnum;
import com.brivitra.karoo.contants.CouponCardStatusEnum;
import com.brivitra.karoo.contants.IzLockedEnum;
import com.brivitra.karoo.contants.PayStatusEnum;
import com.brivitra.karoo.contants.TerminalEnum;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.mapper.CouponCardMapper;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;
import com.brivitra.karoo.coupon.model.CouponCardVerifyCommand;
import com.brivitra.karoo.coupon.service.ICouponCardBatchService;
import com.brivitra.karoo.coupon.service.ICouponCardService;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.marketing.entity.RechargeRuleHasCoupon;
import com.brivitra.karoo.marketing.model.RechargeRuleMatchCommand;
import com.brivitra.karoo.marketing.service.IRechargeRuleHasCouponService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.recharge.entity.RechargeBusinessOrder;
import com.brivitra.karoo.recharge.model.AnyPayConstant;
import com.brivitra.karoo.recharge.model.BaseVO;
import com.brivitra.karoo.recharge.model.MatchRuleRecord;
import com.brivitra.karoo.recharge.model.QrcodepayVO;
import com.brivitra.karoo.recharge.model.RechargeOrderEditCommand;
import com.brivitra.karoo.account.service.IRechargeBusinessOrderService;
import com.brivitra.karoo.recharge.service.RechargeService;
import com.brivitra.karoo.util.RedisLockRegistry;
import com.brivitra.karoo.util.RequestUtils;
import com.brivitra.karoo.util.SequenceGenerator;
import com.brivitra.karoo.util.SignatureUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class AccountServiceImpl extends ServiceImpl<AccountMapper, Account> implements IAccountService {

    private static final Logger log = LoggerFactory.getLogger(AccountServiceImpl.class);

    /**
     * Posts the signed JSON recharge request to the payment gateway in accountRechargeQrcode.
     */
    @Autowired
    private RequestUtils requestUtils;

    @Autowired
    private CouponCardMapper couponCardMapper;

    @Autowired
    private IRechargeRuleHasCouponService rechargeRuleHasCouponService;

    @Autowired
    private IRechargeBusinessOrderService businessOrderService;

    @Autowired
    private IAccountBalanceTradeService balanceTradeService;

    @Autowired
    private IAccountBalanceFreezeService balanceFreezeService;

    @Autowired
    private IAccountAgentService accountAgentService;

    @Autowired
    private ICouponService couponService;

    @Autowired
    private ICouponCardBatchService couponCardBatchService;

    @Autowired
    private IAccountService accountService;

    @Autowired
    private IAccountCustomerService accountCustomerService;

    @Autowired
    private ICustomerService customerService;

    @Autowired
    private IAgentService agentService;

    @Autowired
    private IAccountFlowService accountFlowService;

    @Autowired
    private ICouponCardService couponCardService;

    /**
     * Gateway endpoint for the QR-code payment request. It is an empty string when the property is
     * not set.
     */
    @Value("${any-pay.qrcodepay.url:}")
    private String qrcodePayUrl;

    /**
     * Sent to the gateway as return_url in every recharge request.
     */
    @Value("${any-pay.qrcodepay.callback:}")
    private String qrcodePayRedirectUrl;

    @Autowired
    private RechargeService rechargeService;

    @Autowired
    private SequenceGenerator sequenceGenerator;

    /**
     * Hands out a Lock for a string key. The keys are built from the two constants below plus an
     * account or batch id, so each account and each coupon batch has its own lock.
     */
    @Autowired
    private RedisLockRegistry redisLockRegistry;

    /**
     * The *Do methods are called directly on this instance, so their transaction comes from this
     * template. It commits or rolls back before the surrounding finally block releases the account
     * lock.
     */
    @Autowired
    private TransactionTemplate transactionTemplate;

    @Autowired
    private ICustomerOrderService customerOrderService;

    /**
     * Prefix of the per-account balance lock, for example CACHE:AMOUNT:CHANGED:42 for account 42.
     * Methods that change the totals of one account take this key, so changes to the same account
     * run one at a time.
     */
    private static final String CACHE_AMOUNT_CHANGED = "CACHE:AMOUNT:CHANGED";

    /**
     * Prefix of the per-batch lock taken around the send_count increment in addAccountCoupon.
     */
    private static final String CACHE_COUPON_CARD = "CACHE:COUPON:CARD";

    /**
     * Starts a recharge. It builds a signed request from the merchant constants, posts it to the
     * gateway, saves a RechargeBusinessOrder keyed by a new sequence number, and returns the
     * gateway's parsed reply. notifyUrlDo later finds the order by the same sequence number when
     * the gateway reports the payment result.
     */
    @Override
    @Transactional
    public BaseVO accountRechargeQrcode(AccountRechargeCommand command) {
        QrcodepayVO qrcodepayVO = new QrcodepayVO();
        // One number serves as the gateway's out_trade_no and as the order's rechargeNumber. This
        // shared key is how the callback in notifyUrlSuccessDo and notifyUrlFailDo finds the order
        // again.
        String sequenceNumber = sequenceGenerator.getRechargeOrderNumber();
        QrcodepayCommand qrcodepayCommand = new QrcodepayCommand();

        AnyPayConstant constant = new AnyPayConstant();
        // Copies the merchant fields that AnyPayConstant supplies into the request. The same
        // class's secret is used for signing below.
        BeanUtils.copyProperties(constant, qrcodepayCommand);

        BigDecimal rechargeAmount = command.getRechargeAmount();
        // The amount is sent in cents as an int. For example, 12.34 becomes 1234. intValue drops
        // any fraction below a cent, so 12.345 also becomes 1234.
        Integer totalAmount = rechargeAmount.multiply(new BigDecimal(100)).intValue();
        qrcodepayCommand.setTotal_amount(totalAmount);
        // The nonce is the prefix, the current milliseconds, and a random number from 0 to 99.
        qrcodepayCommand.setNonce_str("HTC2B" + System.currentTimeMillis() + new Random().nextInt(100));
        qrcodepayCommand.setReturn_url(qrcodePayRedirectUrl);
        qrcodepayCommand.setOut_trade_no(sequenceNumber);
        log.info("放在 qrcode中的外部的单号是：{}", sequenceNumber);
        // The signature covers the fields set so far, so sign is set last. Changing any field
        // after this line would send a request whose signature no longer matches.
        String sign = SignatureUtils.sign(qrcodepayCommand, new AnyPayConstant().getSecret());
        qrcodepayCommand.setSign(sign);

        // 调用 C2B 接口，获取支付跳转URL
        String jbQrcodePayUrl = qrcodePayUrl;

        try {
            String resStr = null;

            // 请求头设置
            HttpHeaders headers = new HttpHeaders();
            MediaType mediaType = MediaType.parseMediaType("application/json;charset=UTF-8");
            headers.setContentType(mediaType);
            headers.add("Accept", MediaType.APPLICATION_JSON.toString());
            String qrcodepayJson = JSON.toJSONString(qrcodepayCommand);

            HttpEntity<String> entity = new HttpEntity<>(qrcodepayJson, headers);
            log.info("发送给具备的，我这面的acount_recharge的 sequence_number是：{}", qrcodepayCommand.getOut_trade_no());
            resStr = requestUtils.doPostJson(jbQrcodePayUrl, entity);
            log.info("拿到了具备返回的响应字符串：{}", resStr);

            RechargeBusinessOrder rechargeBusinessOrder = null;
            // Only the customer type takes this branch. Every other account type is handled as an
            // agent and looked up by mobile number.
            if (AccountTypeEnum.CUSTOMER.value.intValue() == command.getAccountType().intValue()) {
                log.info("=====顾客进行c2b充值");
                Customer customer = customerService.getUserByPhone(command.getAccountPhone());
                // qrcodepayVO is still the empty object created at the top at this point. The
                // gateway's real trade number is set on the order after the response is parsed
                // below.
                rechargeBusinessOrder = createRechargeBusinessOrder(customer.getId(), AccountTypeEnum.CUSTOMER.value,
                        command.getRechargeAmount(), sequenceNumber, qrcodepayVO.getTradeNo());
                // When a recharge rule was chosen, the order stores a MatchRuleRecord as JSON. The
                // record holds the rule id, num 0, and the batch of the first rule-coupon link
                // row, or an empty batch when none exists. giftCouponByRecharge reads the rule id
                // after payment, and addAccountCoupon later replaces num with the count of cards
                // issued.
                if (null != command.getRuleId()) {
                    MatchRuleRecord matchRuleRecord = new MatchRuleRecord();
                    matchRuleRecord.setRuleId(command.getRuleId());
                    LambdaQueryWrapper<RechargeRuleHasCoupon> queryWrapper = new LambdaQueryWrapper<>();
                    queryWrapper.eq(RechargeRuleHasCoupon::getRechargeRuleId, command.getRuleId());
                    List<RechargeRuleHasCoupon> ruleHasCoupons = rechargeRuleHasCouponService.list(queryWrapper);
                    if (CollectionUtils.isEmpty(ruleHasCoupons)) {
                        matchRuleRecord.setNum(0);
                        matchRuleRecord.setCouponCardBatch(new CouponCardBatch());
                    } else {
                        Long couponCardBatchId = ruleHasCoupons.get(0).getCouponCardBatchId();
                        CouponCardBatch couponCardBatch = couponCardBatchService.getById(couponCardBatchId);
                        matchRuleRecord.setNum(0);
                        matchRuleRecord.setCouponCardBatch(couponCardBatch);
                    }
                    String toJSONString = JSON.toJSONString(matchRuleRecord);

                    rechargeBusinessOrder.setMatchRuleRecord(toJSONString);
                }
            } else {
                log.info("=====代理进行c2b充值");
                Agent agent = agentService.getByMobile(command.getAccountPhone());
                rechargeBusinessOrder = createRechargeBusinessOrder(agent.getId(), AccountTypeEnum.AGENT.value,
                        command.getRechargeAmount(), sequenceNumber, qrcodepayVO.getTradeNo());
            }
            // The gateway reply becomes the return value, and its tradeNo is copied onto the order
            // as outPayNumber.
            qrcodepayVO = JSON.parseObject(resStr, QrcodepayVO.class);
            rechargeBusinessOrder.setOutPayNumber(qrcodepayVO.getTradeNo());
            // The order is saved only after the gateway has answered. If anything earlier in the
            // try block throws, no order row is written.
            businessOrderService.save(rechargeBusinessOrder);

            RechargeOrderEditCommand orderEditCommand = new RechargeOrderEditCommand();
            orderEditCommand.setId(rechargeBusinessOrder.getId());

            int i = 1000 * 60 * 5;
        } catch (Exception e) {
            // Any exception in the try block, from the HTTP call or from an unknown phone, is
            // caught here. The method then returns normally with code "0" and the exception
            // message, instead of passing the exception to the caller.
            log.error("调 C2B接口失败：{}", e.getMessage());
            qrcodepayVO.setCode("0");
            qrcodepayVO.setErrMsg(e.getMessage());
        }
        return qrcodepayVO;
    }

    /**
     * Builds an unsaved order stamped with the mini-app terminal and the current time. The caller
     * saves it once the gateway reply is known.
     */
    private RechargeBusinessOrder createRechargeBusinessOrder(Long userId,
                                                              Integer accountType,
                                                              BigDecimal rechargeAmount,
                                                              String rechargeNumber,
                                                              String outPayNumber) {
        RechargeBusinessOrder rechargeBusinessOrder = new RechargeBusinessOrder();
        rechargeBusinessOrder.setUserId(userId);
        rechargeBusinessOrder.setRechargeNumber(rechargeNumber);//统一下单的第三方单号放到qrcod中，作为唯一标识
        rechargeBusinessOrder.setAccountType(accountType);
        rechargeBusinessOrder.setRechargeAmount(rechargeAmount);
        rechargeBusinessOrder.setUpdateTime(new Date());
        rechargeBusinessOrder.setCreateTime(new Date());
        rechargeBusinessOrder.setOutPayNumber(outPayNumber);
        rechargeBusinessOrder.setTerminal(TerminalEnum.MINIAPP.value);
        return rechargeBusinessOrder;
    }

    /**
     * Entry point for the gateway's payment callback. It ignores orders that are already settled
     * and sends the rest to the success handler or the failure handler.
     */
    @Override
    public void notifyUrlDo(NotifyCommand notifyCommand) {
        log.info("回调信息是：{}", notifyCommand.toString());
        // 执行逻辑
        try {
            // end_time must match yyyy-MM-dd HH:mm:ss. If it does not parse, the ParseException is
            // caught below and only logged, so the callback changes nothing.
            Date endTime = DateUtils.parseDate(notifyCommand.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
            String outTradeNo = notifyCommand.getOut_trade_no();

            // 如果充值单存在多次推送的情况，直接返回成功
            LambdaQueryWrapper<RechargeBusinessOrder> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(RechargeBusinessOrder::getRechargeNumber, outTradeNo);
            RechargeBusinessOrder businessOrder = businessOrderService.getOne(wrapper);
            // Both handlers set endTime, so a non-null value means an earlier callback already
            // settled this order. This check runs without the account lock, and notifyUrlSuccessDo
            // repeats it under the lock.
            if (null != businessOrder && null != businessOrder.getEndTime()) {
                log.info("这个回调多次推送，我不接了！");
                return;
            }

            Byte tradeState = notifyCommand.getTrade_state();
            // Only PAY_SUCCESS credits the account. Every other trade state, including values this
            // code does not list, goes to the failure handler.
            if (PayStatusEnum.PAY_SUCCESS.value == tradeState.byteValue()) {
                log.info("支付成功，开始执行成功的回调动作：{}", notifyCommand.toString());
                notifyUrlSuccessDo(notifyCommand, endTime);
            } else {
                log.info("支付失败，开始执行失败的回调动作：{}", notifyCommand.toString());
                notifyUrlFailDo(notifyCommand, endTime);
            }
        } catch (ParseException e) {
            log.error("日期转化出错");
        }
    }

    /**
     * Settles a paid recharge. It loads the order by rechargeNumber and builds a RECHARGE amount
     * command for the owner's phone and type. Under the owner's account lock and inside one
     * transaction, it marks the order paid and adds the amount. After the lock is released, it
     * gifts the coupons of the matched rule.
     */
    public void notifyUrlSuccessDo(NotifyCommand notifyCommand, Date endTime) {
        String outTradeNo = notifyCommand.getOut_trade_no();

        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("recharge_number", outTradeNo);
        // Looks the order up by the column name recharge_number and takes the first row.
        RechargeBusinessOrder rechargeBusinessOrder = businessOrderService.listByMap(columnMap).get(0);

        AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();
        // Copies properties with matching names from the order into the command. The amount, flow
        // type, account type, description and phone are then set explicitly, because
        // queryAccountId and addAmount find the account from the phone and type.
        BeanUtils.copyProperties(rechargeBusinessOrder, operateCommand);
        operateCommand.setNeedOperateAmount(rechargeBusinessOrder.getRechargeAmount());
        operateCommand.setFlowType(AccountFlowTypeEnum.RECHARGE.value.byteValue());
        if (AccountTypeEnum.AGENT.value.intValue() == rechargeBusinessOrder.getAccountType().intValue()) {
            operateCommand.setAccountType(AccountTypeEnum.AGENT.value.byteValue());
            operateCommand.setDescrip("充值 " + rechargeBusinessOrder.getRechargeAmount() + "元");
            operateCommand.setAccountPhone(agentService.getById(rechargeBusinessOrder.getUserId()).getMobile());
        } else {
            operateCommand.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
            operateCommand.setDescrip("充值 " + rechargeBusinessOrder.getRechargeAmount() + "元");
            operateCommand.setAccountPhone(customerService.getById(rechargeBusinessOrder.getUserId()).getPhoneNum());
        }

        Long accountId = queryAccountId(operateCommand);
        // The lock key needs the account id. That is why the id is resolved from the command
        // before the lock is taken.
        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + accountId );

        try {
            lock.lock();
            // 金额计算
            if (businessOrderService.getById(rechargeBusinessOrder.getId()).getEndTime() != null) return;
            transactionTemplate.executeWithoutResult(s -> notifyUrlSuccessAmountDo(operateCommand, notifyCommand, rechargeBusinessOrder));
        } finally {
            lock.unlock();
        }

        // Gifting runs after the lock is released and outside the template's transaction. If
        // gifting fails, the credited balance and the settled order stay as they are.
        log.info("---->准备发放优惠券");
        log.info("rechargeBusinessOrder  {}", rechargeBusinessOrder.toString());
        // 根据订单赠送优惠券
        giftCouponByRecharge(rechargeBusinessOrder);
        log.info("---->发放优惠券结束");
    }


    /**
     * Stamps the pay status, pay entry and endTime on the order, then adds the amount through the
     * proxied accountService.addAmount. addAmount takes the same lock key that notifyUrlSuccessDo
     * holds around this call.
     */
    @Transactional
    void notifyUrlSuccessAmountDo(AccountAmountOperateCommand operateCommand,
                                  NotifyCommand notifyCommand,
                                  RechargeBusinessOrder rechargeBusinessOrder
    ) {
        // 修改充值单和业务单
        rechargeBusinessOrder.setPayStatus(notifyCommand.getTrade_state().intValue());
        rechargeBusinessOrder.setPayEntry(notifyCommand.getPay_entry().intValue());
        rechargeBusinessOrder.setUpdateTime(new Date());
        rechargeBusinessOrder.setEndTime(new Date());
        businessOrderService.updateById(rechargeBusinessOrder);
        log.info("充值单和业务单记录更改完毕");
        // 修改余额以及新增流水
        accountService.addAmount(operateCommand);
        log.info("---->余额和流水增加完毕");
    }

    /**
     * Gifts coupons for a settled recharge. If the order has no stored rule record, nothing is
     * gifted. Otherwise rechargeService.matchRule is called with the amount, the account type and
     * the stored rule id, and the resulting batches go to the owner's account through
     * addAccountCoupon.
     */
    private void giftCouponByRecharge(RechargeBusinessOrder rechargeBusinessOrder) {
        RechargeRuleMatchCommand matchCommand = new RechargeRuleMatchCommand();
        matchCommand.setRechargeAmount(rechargeBusinessOrder.getRechargeAmount());
        matchCommand.setAccountType(rechargeBusinessOrder.getAccountType().intValue());
        String ruleRecordStr = rechargeBusinessOrder.getMatchRuleRecord();
        if (StringUtils.isEmpty(ruleRecordStr)) {
            log.info("未命中规则，直接返回");
            return;
        }
        MatchRuleRecord matchRuleRecord = JSON.parseObject(ruleRecordStr, MatchRuleRecord.class);
        matchCommand.setRuleId(matchRuleRecord.getRuleId());
        GiftedCouponCardBatch batch = rechargeService.matchRule(matchCommand);
        AccountAddCouponCommand addCouponCommand = new AccountAddCouponCommand();
        Long accountId = null;
        Map<String, Object> columnMap = new HashMap<>();
        // Agent orders find the account through the agent link table and all others through the
        // customer link table, in both cases by the order's userId. get(0) fails if no link row
        // exists.
        if (AccountTypeEnum.AGENT.value.intValue() == rechargeBusinessOrder.getAccountType().intValue()) {
            columnMap.put("agent_id", rechargeBusinessOrder.getUserId());
            AccountAgent accountAgent = accountAgentService.listByMap(columnMap).get(0);
            accountId = accountAgent.getAccountId();
        } else {
            columnMap.put("customer_id", rechargeBusinessOrder.getUserId());
            AccountCustomer accountCustomer = accountCustomerService.listByMap(columnMap).get(0);
            accountId = accountCustomer.getAccountId();
        }

        // Copies the matched batches into the add command by property name. The recharge order id
        // is attached so addAccountCoupon tags each card with it and updates the rule record's num
        // afterwards.
        BeanUtils.copyProperties(batch, addCouponCommand);
        addCouponCommand.setAccountId(accountId);
        addCouponCommand.setRechargeBusinessOrderId(rechargeBusinessOrder.getId());
        log.info("addCouponCommand:{}", addCouponCommand);

        accountService.addAccountCoupon(addCouponCommand);
    }

    /**
     * Records a failed or non-success payment: pay status, entry and endTime, with no balance
     * change. Because endTime is now set, notifyUrlDo ignores any later callback for this recharge
     * number, including a later success.
     */
    private void notifyUrlFailDo(NotifyCommand notifyCommand, Date endTime) {
        // 查看单子状态，并修改
        String outTradeNo = notifyCommand.getOut_trade_no();
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("recharge_number", outTradeNo);
        RechargeBusinessOrder rechargeBusinessOrder = businessOrderService.listByMap(columnMap).get(0);
        rechargeBusinessOrder.setPayStatus(notifyCommand.getTrade_state().intValue());
        rechargeBusinessOrder.setPayEntry(notifyCommand.getPay_entry().intValue());
        rechargeBusinessOrder.setUpdateTime(new Date());
        rechargeBusinessOrder.setEndTime(new Date());
        businessOrderService.updateById(rechargeBusinessOrder);
    }

    /**
     * Issues coupon cards to an account. Each entry of couponCardBatchList maps a batch id to a
     * count. For each pair, the method inserts that many cards, raises the batch's send_count
     * under the batch lock, and adds salePrice times count to a running total. If izBuy is set,
     * that total is charged to the account. For a recharge, the number of cards tied to the order
     * is then written back into its rule record.
     */
    @Override
    @Transactional
    public void addAccountCoupon(AccountAddCouponCommand command) {
        Long accountId = command.getAccountId();
        // Each list element is a map, and a single map may hold several batch ids, so both loop
        // levels are needed. A null or empty list issues nothing and leaves totalAmount at zero.
        List<Map<Long, Integer>> cardBatchList = command.getCouponCardBatchList();
        BigDecimal totalAmount = BigDecimal.ZERO;
        if (!CollectionUtils.isEmpty(cardBatchList)) {
            for (Map<Long, Integer> cardBatch: cardBatchList) {
                Set<Long> cardbatchIds = cardBatch.keySet();
                // 生成优惠券
                for (Long batchId: cardbatchIds) {
                    // 累加优惠券金额
                    CouponCardBatch batch = couponCardBatchService.getById(batchId);
                    BigDecimal salePrice = batch.getSalePrice();
                    Integer num = cardBatch.get(batchId);
                    // For example, {7:2} with a salePrice of 5.00 and {9:3} with a salePrice of
                    // 2.50 give 10.00 + 7.50 = 17.50 in totalAmount.
                    BigDecimal batchAmount = salePrice.multiply(new BigDecimal(num));
                    totalAmount = totalAmount.add(batchAmount);

                    Date createTime = new Date(System.currentTimeMillis());

                    // 优惠券卡批
                    //批量保存【执行多次 insert语句】
                    createCouponCardBatch(accountId, createTime, batch, num, command);

                    // The createCouponCardBatch call above inserts the cards before this lock is
                    // taken. The lock covers only the counter update.
                    Lock lock = redisLockRegistry.obtain(CACHE_COUPON_CARD + ":" + batch.getId());
                    try {
                        log.info("=================尝试获取锁：{}",System.currentTimeMillis());
                        lock.lock();
                        log.info("====获得锁");
                        // send_count is incremented in SQL with the count appended, for example
                        // send_count = send_count + 3. The database applies the new value to
                        // whatever is stored, so no read-then-write of the counter takes place in
                        // Java.
                        couponCardBatchService.update(new LambdaUpdateWrapper<CouponCardBatch>().setSql("send_count = send_count + " + num).eq(CouponCardBatch::getId, batch.getId()));
                        log.info("====释放锁");
                    } finally {
                        lock.unlock();
                    }
                }
            }
        }
        // 是否需要购买优惠券，需要扣减余额
        if (null != command.getIzBuy() && command.getIzBuy()) {
            // Null izBuy counts as false, and then nothing is charged.
            Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + accountId );
            try {
                lock.lock();
                Account account = accountService.getById(accountId);
                log.info("账户{} 是购买了优惠券的", accountId);

                BigDecimal accountTotalAmount = account.getTotalAmount();
                // The check compares against totalAmount only; freezeAmount is not subtracted
                // here. For example, a balance of 10.00 against a total of 17.50 throws, and the
                // account is not changed.
                if (accountTotalAmount.compareTo(totalAmount) == -1) {
                    throw new JeecgBootException("余额不足，请先去充值");
                }
                account.setTotalAmount(accountTotalAmount.subtract(totalAmount));

                AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();

                Map<String, Object> columnMap = new HashMap<>();
                columnMap.put("account_id", accountId);
                // The purchase flow is recorded under the phone of the first agent linked to this
                // account, with the AGENT type. get(0) fails if the account has no agent link.
                List<AccountAgent> accountAgents = accountAgentService.listByMap(columnMap);
                account.setTotalAmount(accountTotalAmount.subtract(totalAmount));
                log.info("余额变动---{}-->{}", accountTotalAmount, account.getTotalAmount());
                accountService.updateById(account);
                operateCommand.setNeedOperateAmount(totalAmount);
                operateCommand.setDescrip("购买优惠券消耗" + totalAmount + "元，变更后 总余额" + account.getTotalAmount() + "元");

                Agent agent = agentService.getById(accountAgents.get(0).getAgentId());
                operateCommand.setAccountPhone(agent.getMobile());
                operateCommand.setAccountType(AccountTypeEnum.AGENT.value.byteValue());
                // 新增流水记录： 余额扣减
                addAccountFlow(operateCommand, account, AccountFlowTypeEnum.COUPON_BUY.value);
            } finally {
                lock.unlock();
            }


        }

        // 更新优惠券数量
        if (null != command.getRechargeBusinessOrderId()) {
            // Counts every card that carries this recharge order id and stores the count as num in
            // the order's MatchRuleRecord JSON. An order with no record returns early.
            RechargeBusinessOrder rechargeBusinessOrder = businessOrderService.getById(command.getRechargeBusinessOrderId());
            List<Long> couponCardIds = couponCardService.listByRechargeNumber(command.getRechargeBusinessOrderId());
            String ruleRecord = rechargeBusinessOrder.getMatchRuleRecord();

            if (StringUtils.isEmpty(ruleRecord)) {
                return;
            }
            MatchRuleRecord matchRuleRecord = JSON.parseObject(ruleRecord, MatchRuleRecord.class);
            matchRuleRecord.setNum(couponCardIds.size());
            rechargeBusinessOrder.setMatchRuleRecord(JSON.toJSONString(matchRuleRecord));
            businessOrderService.updateById(rechargeBusinessOrder);
        }

    }

    /**
     * Inserts number identical cards for one batch and returns the last chunk it built. When
     * izHeadQuarterDistribute is true, buyerAccountId is account 1 and the head-quarter stock of
     * the batch is reduced by number through cutHeadCouponNum. Otherwise the receiving account is
     * also the buyer.
     */
    private List<CouponCard> createCouponCardBatch(Long accountId, Date createTime, CouponCardBatch batch,
                                                   Integer number, AccountAddCouponCommand command) {
        CouponCard couponCard = new CouponCard();
        couponCard.setAccountId(accountId);
        couponCard.setRechargeBusinessOrderId(command.getRechargeBusinessOrderId());

        // cutHeadCouponNum receives a list with one map from the batch id as a string to number,
        // for example [{"7": 3}].
        if (null != command.getIzHeadQuarterDistribute() && command.getIzHeadQuarterDistribute()) {
            couponCard.setBuyerAccountId(1L);
            //扣减总部 优惠券
            List<Map<String, Integer>> cardBatchList = new ArrayList<>();
            Map<String, Integer> batchWithNum = new HashMap<>();
            batchWithNum.put(batch.getId().toString(), number);
            cardBatchList.add(batchWithNum);
            couponCardBatchService.cutHeadCouponNum(cardBatchList);
        }else{
            couponCard.setBuyerAccountId(accountId);
        }
        couponCard.setCouponCardBatchId(batch.getId());
        couponCard.setCreateTime(createTime);
        couponCard.setUpdateTime(new Date());


        // The snapshot holds the batch's fields plus its parsed useRule, stored as JSON on the
        // card. computeVerifyAmount, distributeCouponToOther and the listing methods read a card's
        // terms from this snapshot, not from the batch row.
        CouponCardBatchSnapShot snapShot = new CouponCardBatchSnapShot();
        BeanUtils.copyProperties(batch, snapShot);
        UseRule useRule = JSON.parseObject(batch.getUseRule(), UseRule.class);
        snapShot.setUseRule(useRule);
        couponCard.setStatus(CouponCardStatusEnum.NO_USE.value);
        couponCard.setIzLocked(IzLockedEnum.NO.value);
        couponCard.setSnapshot(JSON.toJSONString(snapShot));
        // The batch's own start date wins. Without one, the card becomes valid at its creation
        // time.
        if (batch.getAvailableStartTime() != null) {
            couponCard.setAvailableStartTime(batch.getAvailableStartTime());
        } else {
            couponCard.setAvailableStartTime(createTime);
        }

        // Without a fixed end date on the batch, the end is the start plus
        // availableDayAfterReceive days from the use rule. For example, a card starting at time T
        // with 30 days ends at T plus 30 days.
        if (batch.getAvailableEndTime() != null) {
            couponCard.setAvailableEndTime(batch.getAvailableEndTime());
        } else {
            couponCard.setAvailableEndTime(DateUtils.addDays(couponCard.getAvailableStartTime(), useRule.getAvailableDayAfterReceive()));
        }

        log.info("====批量保存开始：{}", System.currentTimeMillis());
        List<CouponCard> couponCards = new ArrayList<>();
        // The same couponCard object is added number times and inserted in chunks. A chunk is
        // flushed at each index above 1000 that is divisible by 1000, and the rest is inserted
        // after the loop. For 2500 cards, indices 0 to 2000 (2001 cards) are flushed at i = 2000
        // and the remaining 499 are flushed after the loop. For 500 cards, a single insert is
        // made, and 0 cards make no insert.
        for (int i = 0; i< number ; i++) {
            couponCards.add(couponCard);
            if (i > 1000) {
                if (i % 1000 == 0) {
                    couponCardMapper.insertBatch(couponCards);
                    couponCards = new ArrayList<>();
                }
            }
        }
        if (!CollectionUtils.isEmpty(couponCards)) {
            couponCardMapper.insertBatch(couponCards);
        }
        log.info("====批量保存结束：{}", System.currentTimeMillis());

        // Holds only the chunk that was not flushed inside the loop, which is 499 cards in the
        // 2500 example. addAccountCoupon does not use this value.
        return couponCards;
    }



    /**
     * Returns a new wallet VO filled by property copy from the account of the first customer link
     * row. When the customer has no link, the VO comes back empty, not null.
     */
    @Override
    public AccountWalletVO queryWalletByCustomerId(Long customerId) {
        AccountWalletVO walletVO = new AccountWalletVO();

        Map<String, Object> columnMap = new HashMap<>();
        log.info("顾客id——customerId为：{}", customerId);
        columnMap.put("customer_id", customerId.longValue());
        List<AccountCustomer> customers = accountCustomerService.listByMap(columnMap);
        accountCustomerService.list();
        log.info("查到了顾客的信息：{}", customers.toString());
        if (!CollectionUtils.isEmpty(customers)) {
            Long accountId = customers.get(0).getAccountId();
            log.info("查到了顾客对应的账户ID：{}", accountId);
            Account account = getById(accountId);
            log.info("查到了账户ID对应的账户信息：{}", account.toString());
            BeanUtils.copyProperties(account, walletVO);
        }
        return walletVO;
    }

    /**
     * For a customer without a linked account, the result is the availableAmount of an empty
     * AccountWalletVO.
     */
    @Override
    public BigDecimal getAvailableAmountByCustomerId(Long customerId) {
        AccountWalletVO walletVO = queryWalletByCustomerId(customerId);
        if(walletVO == null) {
            return BigDecimal.ZERO;
        }
        return walletVO.getAvailableAmount();
    }

    /**
     * Does the same as queryWalletByCustomerId for agents. balanceWithAgentDo also uses it to read
     * the agent's totalAmount.
     */
    @Override
    public AccountWalletVO queryWalletByAgentId(Long agentId) {
        AccountWalletVO walletVO = new AccountWalletVO();

        HashMap<String, Object> columnMap = new HashMap<>();
        columnMap.put("agent_id", agentId.longValue());
        List<AccountAgent> agents = accountAgentService.listByMap(columnMap);
        if (!CollectionUtils.isEmpty(agents)) {
            Long accountId = agents.get(0).getAccountId();
            Account account = getById(accountId);
            BeanUtils.copyProperties(account, walletVO);
        }
        return walletVO;
    }

    /**
     * Pages the coupon groups of a customer or agent account, filtered by status. The account
     * types are compared as strings, so the numeric wrapper types do not have to match. Any other
     * type returns an empty page with the requested page number and size.
     */
    @Override
    public IPage<CouponCardBatchHasCouponVO> queryAccountHasCouponCardBatch(AccountCouponCardQuery query) {
        IPage<CouponCardBatchHasCouponVO> pageListVO = new Page<>(query.getPageNo(), query.getPageSize());
        if (AccountTypeEnum.CUSTOMER.value.toString().equals(query.getAccountType().toString())) {
            log.info("查询顾客的优惠券");
            Map<String, Object> columnMap = new HashMap<>();
            columnMap.put("customer_id", query.getId());
            List<AccountCustomer> accountCustomers = accountCustomerService.listByMap(columnMap);
            if (!CollectionUtils.isEmpty(accountCustomers)) {
                Long accountId  = accountCustomers.get(0).getAccountId();
                pageListVO = couponService.queryCouponCardBatchListAndCount(accountId, query.getStatus(), query.getPageNo(), query.getPageSize());

                // 如果customerOrderId 不为空，则从 coupon_card中查找对应的优惠券并加入到可用的列表中
                if (null != query.getCustomerOrderId() && CouponCardStatusEnum.NO_USE.value.intValue() == query.getStatus().intValue()) {
                    // For an unused-status query with customerOrderId set, the card the order
                    // refers to (couponsId) is merged into the listed groups. Nothing is added if
                    // the order or the card does not exist.
                    LambdaQueryWrapper<CustomerOrder> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(CustomerOrder::getId, query.getCustomerOrderId());
                    CustomerOrder customerOrder = customerOrderService.getOne(wrapper);
                    if (null != customerOrder) {
                        Long couponsId = customerOrder.getCouponsId();
                        CouponCard couponCard = couponCardService.getById(couponsId);
                        if (null !=couponCard) {
                            List<CouponCardBatchHasCouponVO> records = pageListVO.getRecords();
                            long size = pageListVO.getSize();

                            // 如果满了，那么开始找，找到了 有序列表名字，就添加
                            if (records.size() >= size) {
                                // The page is full. The card is added only to a group that already
                                // matches it. If no group matches, the card is left out, so the
                                // page never grows past its size.
                                for (int i = 0; i < records.size(); i++) {
                                    CouponCardBatchHasCouponVO batchHasCouponVO = records.get(i);
                                    List<Long> couponCardIds = batchHasCouponVO.getCouponCardIds();
                                    Date availableStartTime = batchHasCouponVO.getAvailableStartTime();
                                    CouponCardBatchVO cardBatchVO = batchHasCouponVO.getCardBatchVO();
                                    // A group matches only when its availableStartTime equals the
                                    // card's exactly, to the millisecond, and its batch id equals
                                    // the card's batch id.
                                    if (availableStartTime.equals(couponCard.getAvailableStartTime()) && cardBatchVO.getId().longValue() == couponCard.getCouponCardBatchId().longValue()) {
                                        couponCardIds.add(couponCard.getId());
                                        batchHasCouponVO.setCouponCardIds(couponCardIds);
                                        records.set(i, batchHasCouponVO);
                                        break;
                                    }
                                }
                            } else {
                                //如果没满，找到了有序列表名字，添加，找不到有序列表名字，就新增一个有序列表
                                boolean izSetted = false;
                                // The page has room. A matching group takes the card. Otherwise a
                                // new group is appended, with count 1, status 0 and batch details
                                // rebuilt from the card's snapshot.
                                for (int i = 0; i < records.size(); i++) {
                                    CouponCardBatchHasCouponVO batchHasCouponVO = records.get(i);
                                    List<Long> couponCardIds = batchHasCouponVO.getCouponCardIds();
                                    Date availableStartTime = batchHasCouponVO.getAvailableStartTime();
                                    CouponCardBatchVO cardBatchVO = batchHasCouponVO.getCardBatchVO();
                                    if (availableStartTime.equals(couponCard.getAvailableStartTime()) && cardBatchVO.getId().longValue() == couponCard.getCouponCardBatchId().longValue()) {
                                        izSetted = true;
                                        couponCardIds.add(couponCard.getId());
                                        batchHasCouponVO.setCouponCardIds(couponCardIds);
                                        records.set(i, batchHasCouponVO);
                                        break;
                                    }
                                }
                                if (!izSetted) {
                                    CouponCardBatchHasCouponVO batchHasCouponVO = new CouponCardBatchHasCouponVO();
                                    batchHasCouponVO.setCount(1);
                                    batchHasCouponVO.setStatus((byte) 0);
                                    List<Long> couponCardIds = new ArrayList<>();
                                    couponCardIds.add(couponCard.getId());
                                    batchHasCouponVO.setCouponCardIds(couponCardIds);
                                    batchHasCouponVO.setAvailableStartTime(couponCard.getAvailableStartTime());
                                    batchHasCouponVO.setAvailableEndTime(couponCard.getAvailableEndTime());
                                    CouponCardBatchVO cardBatchVO = new CouponCardBatchVO();
                                    CouponCardBatch couponCardBatch = new CouponCardBatch();
                                    CouponCardBatchSnapShot snapShot = JSON.parseObject(couponCard.getSnapshot(), CouponCardBatchSnapShot.class);
                                    BeanUtils.copyProperties(snapShot, couponCardBatch);
                                    BeanUtils.copyProperties(couponCardBatch, cardBatchVO);
                                    cardBatchVO.setCreateTime(couponCardBatch.getCreateTime());
                                    cardBatchVO.setUseRule(snapShot.getUseRule());
                                    batchHasCouponVO.setCardBatchVO(cardBatchVO);
                                    records.add(batchHasCouponVO);
                                }
                            }
                            pageListVO.setRecords(records);

                        }
                    }

                }
            }

        } else if (AccountTypeEnum.AGENT.value.toString().equals(query.getAccountType().toString())) {
            // Agent queries page the grouped coupons by status and do not merge any order coupon.
            log.info("查询代理的优惠券");
            Map<String, Object> columnMap = new HashMap<>();
            columnMap.put("agent_id", query.getId());
            List<AccountAgent> accountAgents = accountAgentService.listByMap(columnMap);
            log.info("查询出来的agent的信息是：{}", accountAgents.toString());
            if (!CollectionUtils.isEmpty(accountAgents)) {
                Long accountId  = accountAgents.get(0).getAccountId();

                log.info("{}对应的账户是{}", query.getId(), accountId);
                pageListVO = couponService.queryCouponCardBatchListAndCount(accountId, query.getStatus(), query.getPageNo(), query.getPageSize());
            }
            log.info("查询结束");


        }
        return pageListVO;
    }

    /**
     * Freezes part of an account's balance for a business number. It looks the account up by phone
     * only to build the lock key, then runs the freeze in a transaction under that lock.
     */
    @Override
    public void freezeAccountAmount(AccountAmountOperateCommand freezeCommand) {
        log.info("freezeAccountAmount：{}", freezeCommand.toString());
        Account account = queryAccountByPhone(freezeCommand.getAccountPhone(), freezeCommand.getAccountType());

        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + account.getId());
        try {
            lock.lock();
            transactionTemplate.executeWithoutResult(s -> freezeAccountAmountDo(freezeCommand));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds the requested amount to the account's freezeAmount and records an AccountBalanceFreeze
     * row. If any freeze row already exists for the business number, whatever its status, the call
     * does nothing, so repeated requests do not freeze the amount twice.
     */
    @Transactional
    void freezeAccountAmountDo(AccountAmountOperateCommand freezeCommand) {
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("business_number", freezeCommand.getBusinessNumber());

        List<AccountBalanceFreeze> balanceFreezes = balanceFreezeService.listByMap(columnMap);

        // 判断是否存在指定单号的，如果存在，不执行任何动作，直接返回
        if (!CollectionUtils.isEmpty(balanceFreezes)){
            log.info("这笔订单，金额已经被冻结，请勿重复消费");
            return;
        }

        Customer customer = customerService.getUserByPhone(freezeCommand.getAccountPhone());
        // 计算冻结金额
        Account account = queryAccountByPhone(freezeCommand.getAccountPhone(), freezeCommand.getAccountType());
        account.getTotalAmount().subtract(account.getFreezeAmount());

        // For example, an existing freeze of 20.00 plus a request of 5.50 gives 25.50 on the
        // account.
        BigDecimal freezeAmount = account.getFreezeAmount().add(freezeCommand.getNeedOperateAmount());
        account.setFreezeAmount(freezeAmount);

        accountService.updateById(account);
        AccountBalanceFreeze balanceFreeze = new AccountBalanceFreeze();
        BeanUtils.copyProperties(freezeCommand, balanceFreeze);
        balanceFreeze.setBusinessNumber(freezeCommand.getBusinessNumber());
        balanceFreeze.setCreateTime(new Date());
        // The text includes freezeAmount, the account's new frozen total (25.50 in the example).
        // The row's own freezeAmount column is set to the requested 5.50 below.
        balanceFreeze.setDescrip(freezeCommand.getBusinessNumber() + "配送单，冻结了" + freezeAmount + "￥余额");
        balanceFreeze.setUpdateTime(new Date());
        balanceFreeze.setFreezeAmount(freezeCommand.getNeedOperateAmount());
        balanceFreeze.setUnFreezeAmount(BigDecimal.ZERO);
        balanceFreeze.setCustomerId(customer.getId());
        balanceFreezeService.save(balanceFreeze);
        log.info("余额改动结束");


    }

    /**
     * Releases a freeze by business number, under the account lock and inside a transaction.
     */
    @Override
    public void unFreezeAccountAmount(AccountAmountOperateCommand command) {
        Account account = queryAccountByPhone(command.getAccountPhone(), command.getAccountType());
        log.info("unFreezeAccountAmount：{}", command.toString());
        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + account.getId());
        try {
            lock.lock();
            transactionTemplate.executeWithoutResult(s -> unFreezeAccountAmountDo(command));
        } finally {
            lock.unlock();
        }
    }


    /**
     * Works only on a freeze row in FREEZE status. If there is none, either because nothing was
     * frozen or because the row was already released or consumed, the call does nothing.
     */
    @Transactional
    void unFreezeAccountAmountDo(AccountAmountOperateCommand command) {
        Account account = queryAccountByPhone(command.getAccountPhone(), command.getAccountType());
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("business_number", command.getBusinessNumber());
        columnMap.put("status", BalanceFreezeStatusEnum.FREEZE.value);
        List<AccountBalanceFreeze> balanceFreezes = balanceFreezeService.listByMap(columnMap);

        // 判断是否存在指定单号的冻结记录，如果不存在，不执行任何动作，直接返回
        if (CollectionUtils.isEmpty(balanceFreezes)){
            log.info("这笔订单，没有金额冻结,无法解冻。或者已经解冻了, 请勿重复消费");
            return;
        }
        AccountBalanceFreeze balanceFreeze = balanceFreezes.get(0);
        // 如果冻结记录中的金额比本单还小，那么记录错误并抛出异常
        BigDecimal freezeAmountOrg = balanceFreeze.getFreezeAmount();
        // The request must not exceed the recorded freeze. The whole recorded amount is released,
        // not the requested one. For example, recorded 30.00, requested 20.00 and account freeze
        // 50.00 leave an account freeze of 20.00, with the row set to ALL_UNFREEZE and an
        // unFreezeAmount of 30.00. A request of 40.00 throws, and the template rolls back.
        if (freezeAmountOrg.compareTo(command.getNeedOperateAmount()) >= 0 ) {
            BigDecimal freezeAmount = account.getFreezeAmount().subtract(freezeAmountOrg);
            account.setFreezeAmount(freezeAmount);
            accountService.updateById(account);
            balanceFreeze.setStatus(BalanceFreezeStatusEnum.ALL_UNFREEZE.value);
            balanceFreeze.setUpdateTime(new Date());
            balanceFreeze.setUnFreezeAmount(freezeAmountOrg);
            balanceFreezeService.updateById(balanceFreeze);
        } else {
            log.error("没有这么多可解冻余额");
            throw new JeecgBootException("没有这么多可解冻余额");
        }
    }

    /**
     * Consumes a frozen amount for a business number, under the account lock and inside a
     * transaction.
     */
    @Override
    public void cutDownAccountFreezeAmount(AccountAmountOperateCommand command) {
        Account account = queryAccountByPhone(command.getAccountPhone(), command.getAccountType());

        log.info("cutDownAccountFreezeAmount：{}", command.toString());
        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + account.getId());
        try {
            lock.lock();
            transactionTemplate.executeWithoutResult(s -> cutDownAccountFreezeAmountDo(command));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes the same FREEZE-status lookup as unFreezeAccountAmountDo. On success it removes the
     * whole recorded freeze from freezeAmount but deducts only the requested amount from
     * totalAmount. It writes a CONSUME_CUT flow, marks the row CUTED_FREEZE, and then verifies the
     * coupon card, if any, inside the same transaction.
     */
    @Transactional
    void cutDownAccountFreezeAmountDo(AccountAmountOperateCommand command) {
        Account account = queryAccountByPhone(command.getAccountPhone(), command.getAccountType());

        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("business_number", command.getBusinessNumber());
        columnMap.put("status", BalanceFreezeStatusEnum.FREEZE.value);
        List<AccountBalanceFreeze> balanceFreezes = balanceFreezeService.listByMap(columnMap);

        // 判断是否存在指定单号的冻结记录，如果不存在，不执行任何动作，直接返回
        if (CollectionUtils.isEmpty(balanceFreezes)){
            log.error("配送业务单，没有冻结余额, 或已经被解冻, 或被使用扣减");
            return;
        }
        AccountBalanceFreeze balanceFreeze = balanceFreezes.get(0);
        // 如果冻结记录中的金额比本单还小，那么记录错误并抛出异常
        BigDecimal freezeAmountOrg = balanceFreeze.getFreezeAmount();

        // For example, recorded 30.00, requested 25.00, total 100.00 and freeze 30.00 give a
        // freeze of 0.00 and a total of 75.00, and the flow amount is 25.00. A request above the
        // recorded freeze throws.
        if (freezeAmountOrg.compareTo(command.getNeedOperateAmount()) >= 0 ) {
            BigDecimal freezeAmount = account.getFreezeAmount().subtract(freezeAmountOrg);
            account.setFreezeAmount(freezeAmount);
            BigDecimal totalAmount = account.getTotalAmount().subtract(command.getNeedOperateAmount());
            account.setTotalAmount(totalAmount);

            accountService.updateById(account);
            command.setDescrip("消费金额" + command.getNeedOperateAmount() + "元，消费后总余额" + totalAmount + "元");
            addAccountFlow(command, account, AccountFlowTypeEnum.CONSUME_CUT.value);
            balanceFreeze.setStatus(BalanceFreezeStatusEnum.CUTED_FREEZE.value);
            balanceFreeze.setUpdateTime(new Date());
            balanceFreezeService.updateById(balanceFreeze);

            // 根据订单数据，进行优惠券的核销
            this.computeVerifyAmount(command);

            // computeVerifyAmount leaves this amount null when the command has no couponCardId,
            // and then no verification runs.
            if (null == command.getCouponCardVerifyAmount()) {
                return;
            }
            CouponCardVerifyCommand verifyCommand = new CouponCardVerifyCommand();
            BeanUtils.copyProperties(command, verifyCommand);
            verifyCommand.setCustomerPhone(command.getAccountPhone());
            verifyCommand.setVerifyAmount(command.getCouponCardVerifyAmount());
            couponService.verifyCouponCard(verifyCommand);
        } else {
            log.error("扣减的金额，超过了原始冻结金额");
            throw new JeecgBootException("扣减的金额，超过了原始冻结金额");
        }
    }

    /**
     * Works out how much a discount coupon saved on the payment and stores it as
     * couponCardVerifyAmount. The discount is rebuilt from the card's snapshot rule, not from the
     * current batch.
     */
    private void computeVerifyAmount(AccountAmountOperateCommand command) {
        if (null == command.getCouponCardId()) {
            return;
        }
        log.info("command是：{}", command.toString());
        // 计算优惠券能优惠多少
        Long couponCardId = command.getCouponCardId();
        CouponCard couponCard = couponCardService.getById(couponCardId);
        String snapshot = couponCard.getSnapshot();
        CouponCardBatchSnapShot snapShot = JSON.parseObject(snapshot, CouponCardBatchSnapShot.class);
        UseRule useRule = snapShot.getUseRule();
        Integer discountStrength = useRule.getDiscountStrength();
        // The paid amount excludes the fee. The pre-discount price is paid × 100 /
        // discountStrength, rounded half-up to 2 places. For example, 45.00 minus a 5.00 fee is
        // 40.00; with a strength of 80 the original is 50.00, so the saving is 10.00. A
        // discountStrength of 0 throws ArithmeticException, and a null fee throws a
        // NullPointerException.
        BigDecimal usedCouponAmount = command.getNeedOperateAmount().subtract(command.getFeeAmount());
        BigDecimal originalAmount = usedCouponAmount.multiply(new BigDecimal("100"))
                .divide(new BigDecimal(discountStrength), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal subtract = originalAmount.subtract(usedCouponAmount);
        BigDecimal verifyAmount;
        // The saving is capped at the rule's maxAmount. With a maxAmount of 8, the 10.00 in the
        // example becomes 8.
        if (subtract.compareTo(useRule.getMaxAmount()) <= 0) {
            verifyAmount = subtract;
        } else {
            verifyAmount = useRule.getMaxAmount();
        }
        command.setCouponCardVerifyAmount(verifyAmount);
    }

    /**
     * Charges a penalty. A null, zero or negative amount makes the call do nothing and write no
     * flow.
     */
    @Override
    public void cutAccountBreakAmount(AccountAmountOperateCommand command) {
        log.info("【违约金扣款】-【扣款内容】-{}", JSON.toJSONString(command));
        if (null != command.getNeedOperateAmount() && command.getNeedOperateAmount().compareTo(BigDecimal.ZERO) == 1) {
            Account account = queryAccountByPhone(command.getAccountPhone(), command.getAccountType());

            Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + account.getId());
            try {
                lock.lock();
                transactionTemplate.executeWithoutResult(s -> cutAccountBreakAmountDo(command));
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Subtracts the penalty from totalAmount with no lower bound, so a 30.00 penalty on a 20.00
     * total leaves -10.00. A default description is built only when the caller gave none, and the
     * flow type is always CONSUME_BREAK_CUT.
     */
    @Transactional
    void cutAccountBreakAmountDo(AccountAmountOperateCommand command) {
        Account account = queryAccountByPhone(command.getAccountPhone(), command.getAccountType());

        BigDecimal totalAmount = account.getTotalAmount().subtract(command.getNeedOperateAmount());
        account.setTotalAmount(totalAmount);
        accountService.updateById(account);
        // 没有描述时，生成违约金扣减的文字描述
        if (null == command.getDescrip()) {
            command.setDescrip(command.getBusinessNumber() + "订单，违约金扣减 " + command.getNeedOperateAmount() + "元，扣减后总余额" + totalAmount + "元");
        }
        addAccountFlow(command, account, AccountFlowTypeEnum.CONSUME_BREAK_CUT.value);

    }

    /**
     * Deducts an amount from the account that the phone and type resolve to. Types other than
     * customer and agent resolve to account 1. The deduction runs under that account's lock and
     * inside a transaction.
     */
    @Override
    public void cutAmount(AccountAmountOperateCommand command) {
        Long accountId = queryAccountId(command);

        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + accountId );
        try {
            lock.lock();
            transactionTemplate.executeWithoutResult(s -> cutAmountDo(command, accountId));
        } finally {
            lock.unlock();
        }
    }

    @Transactional
    void cutAmountDo(AccountAmountOperateCommand command, Long accountId) {

        Account account = accountService.getById(accountId);
        log.info("command数据是：{}", command.toString());
        log.info("查询{}电话的账户ID  {}",command.getAccountPhone(), accountId);
        BigDecimal cutAmount = account.getTotalAmount().subtract(command.getNeedOperateAmount());

        // Only a result below zero is refused. Deducting 20.00 from 20.00 is allowed and leaves
        // 0.00.
        if (cutAmount.compareTo(BigDecimal.ZERO) == -1) {
            throw new JeecgBootException("账户余额不足，扣减失败");
        }

        account.setTotalAmount(cutAmount);

        accountService.updateById(account);
        log.info("余额改动结束");

        // For the head-quarter type, a description ending in "##" keeps the text before the first
        // "##" and adds the new total. Any other description is wrapped with the amount, the new
        // total, the reason and the phone.
        if (AccountTypeEnum.HEAD_QUARTER.value.intValue() == command.getAccountType().intValue()) {
            if (command.getDescrip().endsWith("##")) {
                command.setDescrip(command.getDescrip().substring(0, command.getDescrip().indexOf("##")) + ", 变动后, 总余额" + cutAmount + "元");
            } else {
                command.setDescrip("扣减余额" + command.getNeedOperateAmount() + "元，扣减后总余额" + cutAmount + "元，原因：" + command.getDescrip() + "，操作手机：" + command.getAccountPhone() + "。");
            }
        } else {
            // For other types, "A##B" becomes A, then the new total, then B as the reason. "A##"
            // splits into one part only, because split drops trailing empty strings, which is why
            // the length check exists. Without "##", the new total is simply appended. A null
            // description or flow type throws.
            if (command.getDescrip().contains("##")) {
                String[] split = command.getDescrip().split("##");
                if (split.length > 1) {
                    command.setDescrip(split[0] + ",变动后, 总余额" + cutAmount + "元, 扣减原因是," + split[1]);
                } else {
                    command.setDescrip(split[0] + ",变动后, 总余额" + cutAmount + "元");
                }
            } else {
                command.setDescrip(command.getDescrip() + ", 变动后, 总余额" + cutAmount + "元");
            }
        }
        addAccountFlow(command, account, command.getFlowType().intValue());
    }

    /**
     * Hands over unused, unlocked cards from the buyer's account to command.accountId, taking the
     * requested count from each batch. Each moved card's validity restarts now and lasts
     * availableDayAfterReceive days from its snapshot. An empty batch list does nothing.
     */
    @Override
    @Transactional
    public void distributeCouponToOther(AccountAddCouponCommand command, Account buyerAccount) {
        List<Map<Long, Integer>> couponCardBatchList = command.getCouponCardBatchList();
        if (CollectionUtils.isEmpty(couponCardBatchList)) {
            log.info("不发放优惠券");
            return;
        }

        // Only coupon rows change here, but the buyer's balance lock is taken, so this runs one at
        // a time with balance changes on the buyer's account.
        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + buyerAccount.getId() );
        try {
            lock.lock();
            Map<String, Object> columnMap = new HashMap<>();
            columnMap.clear();
            columnMap.put("account_id", buyerAccount.getId());
            columnMap.put("status", CouponCardStatusEnum.NO_USE.value);
            columnMap.put("iz_locked", IzLockedEnum.NO.value);
            couponCardBatchList.forEach(batch -> {
                batch.forEach((batchId, num) -> {
                    // The same filter map is reused for every batch. put replaces only the batch
                    // id, while the account, status and lock filters stay.
                    columnMap.put("coupon_card_batch_id", batchId);

                    List<CouponCard> couponCardList = couponCardService.listByMap(columnMap);
                    if (couponCardList.size() < num){
                        throw new JeecgBootException("可用优惠券数量不足，请购买或者申请总部发放，发放的优惠券已经返回");
                    }
                    // The first num cards in the order the query returns them are moved. If any
                    // batch has fewer than num, the call throws, even when earlier batches in the
                    // same call were already reassigned.
                    List<CouponCard> changingCouponCardList = couponCardList.subList(0, num);

                    changingCouponCardList.forEach(couponCard -> {
                        couponCard.setAccountId(command.getAccountId());
                        couponCard.setUpdateTime(new Date());
                        couponCard.setAvailableStartTime(new Date());

                        CouponCardBatchSnapShot snapShot = JSON.parseObject(couponCard.getSnapshot(), CouponCardBatchSnapShot.class);
                        Integer dayAfterReceive = snapShot.getUseRule().getAvailableDayAfterReceive();
                        couponCard.setAvailableEndTime(DateUtils.addDays(new Date(), dayAfterReceive));
                        couponCard.setStatus(CouponCardStatusEnum.NO_USE.value);
                        couponCardService.updateById(couponCard);
                    });
                });
            });
        } finally {
            lock.unlock();
        }


    }

    /**
     * Credits an amount to the account that the phone and type resolve to, under that account's
     * lock and inside a transaction, and writes a flow with the command's flow type.
     */
    @Override
    public void addAmount(AccountAmountOperateCommand command) {
        Long accountId = queryAccountId(command);

        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + accountId );
        try {
            lock.lock();
            transactionTemplate.executeWithoutResult(s -> addAmountDo(command, accountId));
        } finally {
            lock.unlock();
        }
        log.info("流水新增结束");
    }

    @Transactional
    void addAmountDo(AccountAmountOperateCommand command, Long accountId) {
        accountId = queryAccountId(command);
        Account account = accountService.getById(accountId);
        log.info("command数据是：{}", command.toString());
        log.info("查询{}电话的账户ID  {}",command.getAccountPhone(), accountId);
        BigDecimal add = account.getTotalAmount().add(command.getNeedOperateAmount());
        // A total above 9999999 is refused, and exactly 9999999 is allowed. For example,
        // 9999998.50 + 1.00 = 9999999.50 throws.
        final BigDecimal MAX_AMOUNT = new BigDecimal("9999999");
        if (add.compareTo(MAX_AMOUNT) == 1) {
            throw new JeecgBootException("账户允许的最大金额是：9999999元，请重新操作");
        }
        account.setTotalAmount(add);
        accountService.updateById(account);
        log.info("余额改动结束");


        // The description is formatted as in cutAmountDo. For non-head-quarter types, the part
        // after "##" is appended without the reason label that cutAmountDo adds.
        if (AccountTypeEnum.HEAD_QUARTER.value.intValue() == command.getAccountType().intValue()) {
            if (command.getDescrip().endsWith("##")) {
                command.setDescrip(command.getDescrip().substring(0, command.getDescrip().indexOf("##")) + "，变动后 总余额" + add + "元");
            } else {
                command.setDescrip("增加余额" + command.getNeedOperateAmount() + "元，增加后总余额" + add + "元，原因：" + command.getDescrip() + "，操作手机：" + command.getAccountPhone() + "。");
            }
        } else {
            if (command.getDescrip().contains("##")) {
                String[] split = command.getDescrip().split("##");
                if (split.length > 1) {
                    command.setDescrip(split[0] + ", 变动后, 总余额" + add + "元," + split[1]);
                } else {
                    command.setDescrip(split[0] + ", 变动后, 总余额" + add + "元");
                }
            } else {
                command.setDescrip(command.getDescrip() + ", 变动后, 总余额" + add + "元");
            }
        }

        addAccountFlow(command, account, command.getFlowType().intValue());
    }

    /**
     * Opens a zero-balance account and links it to its owner. The CUSTOMER type gets a customer
     * link, and any other type, head-quarter included, gets an agent link.
     */
    @Override
    @Transactional
    public void addAccount(Long relativeId, Integer accountType) {
        log.info("=======新增账户接口进入=====");
        Account account = new Account();
        account.setTotalAmount(BigDecimal.ZERO);
        account.setFreezeAmount(BigDecimal.ZERO);
        account.setCreateTime(new Date());
        account.setUpdateTime(new Date());

        // save fills the generated id on the entity, and the link row below needs that id.
        accountService.save(account);
        log.info(account.getId() + ":" + account.getCreateTime());
        if (AccountTypeEnum.CUSTOMER.value.equals(accountType)) {
            AccountCustomer accountCustomer = new AccountCustomer();
            accountCustomer.setAccountId(account.getId());
            accountCustomer.setCustomerId(relativeId);
            accountCustomerService.save(accountCustomer);
            log.info("=======新增顾客账户结束======");
        } else {
            AccountAgent accountAgent = new AccountAgent();
            accountAgent.setAccountId(account.getId());
            accountAgent.setAgentId(relativeId);
            accountAgentService.save(accountAgent);
            log.info("=======新增代理账户结束======");
        }
    }

    @Override
    @DS("readonly")
    public IPage<AccountFLowVO> queryAccountFlowList(AccountFlowListQuery query) {
        Page<AccountFLowVO> page = new Page<>(query.getPageNo(), query.getPageSize());
        log.info("查询的是第{}页，本页打算查询{}个", query.getPageNo(), query.getPageSize());
        IPage<AccountFLowVO> pageListVO =
                accountFlowService.queryAccountFlowList(page, query);
        return pageListVO;
    }


    /**
     * Does the same paging and read-only routing as queryAccountFlowList, through the flow
     * service's user-flow query.
     */
    @Override
    @DS("readonly")
    public IPage<AccountFLowVO> queryUserFlowList(AccountFlowListQuery query) {
        Page<AccountFLowVO> page = new Page<>(query.getPageNo(), query.getPageSize());
        log.info("查询的是第{}页，本页打算查询{}个", query.getPageNo(), query.getPageSize());

        IPage<AccountFLowVO> pageListVO =
                accountFlowService.queryUserFlowList(page, query);
        return pageListVO;
    }

    /**
     * Builds one VO per row that queryCouponCardListGroup returns for unused cards, with batch
     * details rebuilt from the row's snapshot. The page total is the grouped query's total. With
     * no rows, an empty page is returned.
     */
    @Override
    public IPage<CouponCardBatchHasCouponVO> listCouponGroupByAccountId(Long accountId, Integer pageNo, Integer pageSize) {
        IPage<CouponCardBatchHasCouponVO> pageListVO = new Page<>(pageNo, pageSize);
        Page<CouponCard> page = new Page<>(pageNo, pageSize);
        IPage<CouponCard> pageList = couponCardService.queryCouponCardListGroup(page, accountId, CouponCardStatusEnum.NO_USE.value.byteValue());
        List<CouponCard> records = pageList.getRecords();
        log.info("查询{}号账户的，优惠券:{}", accountId, records.toString());
        log.info("总共有:{}个批次", records.size());
        List<CouponCardBatchHasCouponVO> batchVoList = new ArrayList<>();
        if (CollectionUtils.isEmpty(records)) {
            return pageListVO;
        }

        records.forEach(record -> {
            CouponCardBatchHasCouponVO batchHasCouponVO = new CouponCardBatchHasCouponVO();
            CouponCardBatchVO cardBatchVO = new CouponCardBatchVO();
            CouponCardBatch couponCardBatch = new CouponCardBatch();
            CouponCardBatchSnapShot snapShot = JSON.parseObject(record.getSnapshot(), CouponCardBatchSnapShot.class);

            BeanUtils.copyProperties(snapShot, couponCardBatch);
            BeanUtils.copyProperties(couponCardBatch, cardBatchVO);
            cardBatchVO.setCreateTime(couponCardBatch.getCreateTime());
            cardBatchVO.setUseRule(snapShot.getUseRule());
            Map<String, Object> map = new HashMap<>();
            map.put("account_id", record.getAccountId());
            map.put("coupon_card_batch_id", record.getCouponCardBatchId());
            // This count filters only by account and batch, so cards of every status are counted,
            // not only the unused ones the groups were built from.
            List<CouponCard> couponCards = couponCardService.listByMap(map);
            log.info("{}批次，{}个", record.getCouponCardBatchId(), couponCards.size());
            batchHasCouponVO.setCardBatchVO(cardBatchVO);
            batchHasCouponVO.setCount(couponCards.size());
            batchVoList.add(batchHasCouponVO);
        });
        log.info("batchVoList:{}", batchVoList.toString());
        pageListVO.setRecords(batchVoList);
        pageListVO.setTotal(pageList.getTotal());
        return pageListVO;
    }


    /**
     * Does the same paging and read-only routing for agent flows.
     */
    @Override
    @DS("readonly")
    public IPage<AgentAccountFlowVO> queryAgentFlowList(AgentAccountFlowListQuery query) {
        Page<AgentAccountFlowVO> page = new Page<>(query.getPageNo(), query.getPageSize());
        log.info("查询的是第{}页，本页打算查询{}个", query.getPageNo(), query.getPageSize());

        IPage<AgentAccountFlowVO> pageListVO =
                accountFlowService.queryAgentFlowList(page, query);
        return pageListVO;
    }

    /**
     * Finds the account for a phone and type. Customers are found through getUserByPhone and the
     * customer link. Agents are found through the mobile column and the agent link.
     */
    private Account queryAccountByPhone(String accountPhone, Byte accountType) {
        Map<String, Object> columnMap = new HashMap<>();
        Account account = new Account();
        if (AccountTypeEnum.CUSTOMER.value.intValue() == accountType.intValue()) {
            Customer customer = customerService.getUserByPhone(accountPhone);
            columnMap.put("customer_id", customer.getId());
            List<AccountCustomer> accountCustomers = accountCustomerService.listByMap(columnMap);
            account = accountService.getById(accountCustomers.get(0).getAccountId());

        } else if (AccountTypeEnum.AGENT.value.intValue() == accountType.intValue()) {
            columnMap.put("mobile", accountPhone);
            List<Agent> agents = agentService.listByMap(columnMap);
            if (!CollectionUtils.isEmpty(agents)) {
                log.info("电话对应的代理存在，开始查询代理对应的账号！！");
                columnMap.clear();
                columnMap.put("agent_id", agents.get(0).getId());
                List<AccountAgent> accountAgents = accountAgentService.listByMap(columnMap);

                account = accountService.getById(accountAgents.get(0).getAccountId());
            }

        }
        // For an unknown agent phone or any other account type, the result is a new, empty Account
        // whose id is null.
        return account;
    }

    /**
     * Writes one flow row. The balances come from the passed account, and every caller passes the
     * account after changing it, so the row shows the totals after the change. The amount is
     * stored as given, and flowType tells whether it was a credit or a debit.
     */
    @Override
    public void addAccountFlow(AccountAmountOperateCommand command, Account account, Integer flowType) {
        AccountFlow accountFlow = new AccountFlow();
        accountFlow.setAccountPhone(command.getAccountPhone());
        accountFlow.setAccountType(command.getAccountType().intValue());
        accountFlow.setDescrip(command.getDescrip());
        accountFlow.setFlowType(flowType);
        accountFlow.setAccountTotalBalance(account.getTotalAmount());
        accountFlow.setAccountFreezeBalance(account.getFreezeAmount());
        accountFlow.setAmount(command.getNeedOperateAmount());
        accountFlow.setBusinessNumber(command.getBusinessNumber());
        accountFlow.setCreateTime(new Date());
        accountFlow.setUpdateTime(new Date());
        accountFlow.setBusinessTime(new Date());
        accountFlow.setRefundPersonMobile(command.getRefundPersonMobile());
        accountFlow.setRefundPersonName(command.getRefundPersonName());
        log.info("accountFlow 是：{}", accountFlow.toString());
        accountFlowService.save(accountFlow);
    }


    /**
     * Returns the first linked account id for a customer phone or an agent mobile. Every other
     * type maps to account 1, which the head-quarter methods in this class use as their account.
     * If no customer, agent or link row is found, the lookup throws.
     */
    private Long queryAccountId(AccountAmountOperateCommand command) {

        Map<String, Object> columnMap = new HashMap<>();
        if (AccountTypeEnum.CUSTOMER.value.intValue() == command.getAccountType().intValue()) {
            Customer customer = customerService.getUserByPhone(command.getAccountPhone());
            columnMap.put("customer_id", customer.getId());
            List<AccountCustomer> accountCustomers = accountCustomerService.listByMap(columnMap);
            return accountCustomers.get(0).getAccountId();

        } else if (AccountTypeEnum.AGENT.value.intValue() == command.getAccountType().intValue()) {
            columnMap.clear();
            columnMap.put("mobile", command.getAccountPhone());
            List<Agent> agents = agentService.listByMap(columnMap);
            columnMap.clear();
            columnMap.put("agent_id", agents.get(0).getId());
            List<AccountAgent> accountAgents = accountAgentService.listByMap(columnMap);
            return accountAgents.get(0).getAccountId();
        } else {
            return 1L;
        }

    }

    /**
     * Moves balance from an agent's account to a customer's account. Both accounts are locked, and
     * the debit, the credit, one trade row and two flows are written in one transaction.
     */
    @Override
    public void balanceToCustomer(Agent agent, Long customerId, BigDecimal amount, String remark) {
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("customer_id", customerId);
        Long customerAccountId = accountCustomerService.listByMap(columnMap).get(0).getAccountId();

        columnMap.clear();
        columnMap.put("agent_id", agent.getId());
        Long agentAccountId = accountAgentService.listByMap(columnMap).get(0).getAccountId();

        Lock lock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + agentAccountId );
        Lock lockcus = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + customerAccountId );
        // The lower account id is always locked first. For example, agent account 12 and customer
        // account 7 lock 7 first. Any two calls that lock the same pair therefore take the locks
        // in the same order and cannot each hold one while waiting for the other.
        boolean agentAccountFirst = agentAccountId.compareTo(customerAccountId) < 0;
        try {
            (agentAccountFirst ? lock : lockcus).lock();
            (agentAccountFirst ? lockcus : lock).lock();
            transactionTemplate.executeWithoutResult(s -> balanceToCustomerDo(agent, customerId, amount, agentAccountId, customerAccountId, remark));
        } finally {
            lock.unlock();
            lockcus.unlock();
        }
    }

    /**
     * Refuses the transfer when the agent's total is below the amount. Otherwise, for example, an
     * agent at 100.00 sending 30.00 ends at 70.00, and a customer at 5.00 ends at 35.00. The
     * agent's flow is BALANCE_CUT and the customer's is BALANCE_ADD.
     */
    @Transactional
    void balanceToCustomerDo(Agent agent, Long customerId, BigDecimal amount, Long agentAccountId, Long customerAccountId, String remark) {
        Account customerAccount = accountService.getById(customerAccountId);
        Account agentAccount = accountService.getById(agentAccountId);

        // 如果代理账户余额不足，报错
        if (agentAccount.getTotalAmount().compareTo(amount) == -1) {
            log.error("代理账户余额不足");
            throw new JeecgBootException("代理账户余额不足");
        }

        AccountBalanceTrade accountBalanceTrade = createAccountBalanceTrade(amount, "代理商余额转移给商户", agentAccountId, customerAccountId);
        balanceTradeService.save(accountBalanceTrade);

        // 代理商账户变动
        BigDecimal add = agentAccount.getTotalAmount().subtract(amount);
        agentAccount.setTotalAmount(add);
        accountService.updateById(agentAccount);
        log.info("代理余额改动结束");
        AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();
        operateCommand.setDescrip("给顾客转移" + amount + "元,变动后 总余额" + add + "元" + (StringUtils.isEmpty(remark) ? "" : ",备注：" + remark));
        operateCommand.setAccountPhone(agent.getMobile());
        operateCommand.setAccountType(AccountTypeEnum.AGENT.value.byteValue());
        operateCommand.setNeedOperateAmount(amount);
        addAccountFlow(operateCommand, agentAccount, AccountFlowTypeEnum.BALANCE_CUT.value);

        // 顾客账户变动
        add = customerAccount.getTotalAmount().add(amount);
        customerAccount.setTotalAmount(add);
        accountService.updateById(customerAccount);
        log.info("顾客余额改动结束");

        operateCommand = new AccountAmountOperateCommand();
        operateCommand.setDescrip("被代理增加" + amount + "元,变动后 总余额" + add + "元" + (StringUtils.isEmpty(remark) ? "" : ",备注：" + remark));
        operateCommand.setAccountPhone(customerService.getById(customerId).getPhoneNum());
        operateCommand.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
        operateCommand.setNeedOperateAmount(amount);
        addAccountFlow(operateCommand, customerAccount, AccountFlowTypeEnum.BALANCE_ADD.value);

    }


    /**
     * 总部给顾客转移余额
     *
     * @param customerId
     * @param amount
     */
    @Override
    public void headBalanceToCustomer(Long customerId, BigDecimal amount, String loginUserMobile, String remark) {
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("customer_id", customerId);
        Long customerAccountId = null;
        List<AccountCustomer> accountCustomers = accountCustomerService.listByMap(columnMap);
        if (CollectionUtils.isEmpty(accountCustomers)) {
            throw new JeecgBootException("顾客，账户不存在");
        } else {
            customerAccountId = accountCustomers.get(0).getAccountId();
        }

        // Locking account 1 first matches the smaller-id-first order used by balanceToCustomer and
        // transaction whenever the customer's account id is greater than 1.
        Long headQuarterAccountId = 1L;
        Lock lockHead = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + headQuarterAccountId );
        Lock lockcus = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + customerAccountId );
        try {
            lockHead.lock();
            lockcus.lock();
            // customerAccountId is assigned twice above, so it cannot be captured by the lambda.
            // This effectively final copy can.
            Long cusAccountId = customerAccountId;
            transactionTemplate.executeWithoutResult(s -> headBalanceToCustomerDo(amount, headQuarterAccountId, loginUserMobile, customerId, cusAccountId, remark));
        } finally {
            lockHead.unlock();
            lockcus.unlock();
        }
    }

    /**
     * Does the same as balanceToCustomerDo with account 1 as the source. The head-quarter flow is
     * recorded under the phone of the logged-in user.
     */
    @Transactional
    void headBalanceToCustomerDo(BigDecimal amount, Long headQuarterAccountId, String loginUserMobile, Long customerId, Long customerAccountId, String remark) {
        Account customerAccount = accountService.getById(customerAccountId);
        Account headQuarterAccount = accountService.getById(headQuarterAccountId);

        // 如果总部账户余额不足，报错
        if (headQuarterAccount.getTotalAmount().compareTo(amount) == -1) {
            log.error("账户余额不足");
            throw new JeecgBootException("账户余额不足，请充值以后再操作");
        }

        AccountBalanceTrade accountBalanceTrade = createAccountBalanceTrade(amount, "总部的余额转移给商户", headQuarterAccountId, customerAccountId);
        balanceTradeService.save(accountBalanceTrade);

        // 总部账户变动
        BigDecimal add = headQuarterAccount.getTotalAmount().subtract(amount);
        headQuarterAccount.setTotalAmount(add);
        accountService.updateById(headQuarterAccount);
        log.info("总部余额改动结束");

        AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();
        operateCommand.setDescrip("给顾客转移" + amount + "元,变动后 总余额" + add + "元" + (StringUtils.isEmpty(remark) ? "" : ",备注：" + remark));
        operateCommand.setAccountPhone(loginUserMobile);
        operateCommand.setAccountType(AccountTypeEnum.HEAD_QUARTER.value.byteValue());
        operateCommand.setNeedOperateAmount(amount);
        addAccountFlow(operateCommand, headQuarterAccount, AccountFlowTypeEnum.BALANCE_CUT.value);

        // 顾客账户变动
        add = customerAccount.getTotalAmount().add(amount);
        customerAccount.setTotalAmount(add);
        accountService.updateById(customerAccount);
        log.info("顾客余额改动结束");

        operateCommand = new AccountAmountOperateCommand();
        operateCommand.setDescrip("被总部增加" + amount + "元,变动后 总余额" + add + "元" + (StringUtils.isEmpty(remark) ? "" : ",备注：" + remark));
        operateCommand.setAccountPhone(customerService.getById(customerId).getPhoneNum());
        operateCommand.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
        operateCommand.setNeedOperateAmount(amount);
        addAccountFlow(operateCommand, customerAccount, AccountFlowTypeEnum.BALANCE_ADD.value);
    }

    /**
     * Transfers between two accounts given as VOs, with ordered locking as in balanceToCustomer.
     * The debit, the credit and the trade row are written in one template transaction.
     * changeAmount checks the debit against the source's available amount.
     */
    @Override
    public void transaction(AccountVO fromAccount, AccountVO toAccount, BigDecimal amount, String description) {
        // Null, zero and negative amounts are refused before any lock is taken.
        if (amount == null || amount.equals(BigDecimal.ZERO) || amount.compareTo(BigDecimal.ZERO) < 0) {
            throw new JeecgBootException("转账金额不能为0或负数");
        }
        Lock fromAccountLock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + fromAccount.getAccountId());
        Lock toAccountLock = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + toAccount.getAccountId());
        boolean fromAccountFirst = fromAccount.getAccountId().compareTo(toAccount.getAccountId()) < 0;
        try {
            (fromAccountFirst ? fromAccountLock : toAccountLock).lock();
            (fromAccountFirst ? toAccountLock : fromAccountLock).lock();
            // The debit runs first. If it throws for insufficient funds, the credit and the trade
            // row are never written, and the transaction rolls back.
            transactionTemplate.executeWithoutResult(s -> {
                changeAmount(fromAccount, BigDecimal.ZERO.subtract(amount), AccountFlowTypeEnum.BALANCE_CUT, "余额减少 " + amount + (description == null ? "" : ",备注：" + description));
                changeAmount(toAccount, amount, AccountFlowTypeEnum.BALANCE_ADD, "余额增加 " + amount + (description == null ? "" : ",备注：" + description));
                AccountBalanceTrade accountBalanceTrade = new AccountBalanceTrade();
                accountBalanceTrade.setCreateTime(new Date());
                accountBalanceTrade.setUpdateTime(new Date());
                accountBalanceTrade.setAmount(amount);
                accountBalanceTrade.setDescrip(description);
                accountBalanceTrade.setFromAccount(fromAccount.getAccountId());
                accountBalanceTrade.setToAccount(toAccount.getAccountId());
                balanceTradeService.save(accountBalanceTrade);
            });
        } finally {
            fromAccountLock.unlock();
            toAccountLock.unlock();
        }

    }

    /**
     * Returns null when the customer has no account link row.
     */
    @Override
    public Account getCustomerAccountByCustomerId(Long customerId) {
        LambdaQueryWrapper<AccountCustomer> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(AccountCustomer::getCustomerId, customerId);
        AccountCustomer accountCustomer = accountCustomerService.getOne(queryWrapper);
        if (accountCustomer != null) {
            return getById(accountCustomer.getAccountId());
        }
        return null;
    }

    /**
     * Applies a signed change to one account and writes its flow. A negative amount is a debit and
     * a positive amount is a credit. A missing account or a zero amount throws.
     */
    private void changeAmount(AccountVO accountVO, BigDecimal amount, AccountFlowTypeEnum flowType, String description) {
        Account account = this.getById(accountVO.getAccountId());
        if (account == null) {
            throw new JeecgBootException("账户不存在！");
        }
        if (amount == null || amount.equals(BigDecimal.ZERO)) {
            throw new JeecgBootException("变更金额不可为0");
        }

        BigDecimal totalAmount;
        // A null total or freeze is treated as zero, so an account row with null columns can still
        // be changed.
        if (account.getTotalAmount() == null) {
            totalAmount = BigDecimal.ZERO;
        } else {
            totalAmount = account.getTotalAmount();
        }
        BigDecimal freezeAmount;
        if (account.getFreezeAmount() == null) {
            freezeAmount = BigDecimal.ZERO;
        } else {
            freezeAmount = account.getFreezeAmount();
        }
        BigDecimal availableAmount = totalAmount.subtract(freezeAmount);

        // Only debits are checked, and against the available amount, which is total minus freeze.
        // For example, a total of 50.00 with a freeze of 20.00 leaves 30.00 available, so a change
        // of -40.00 throws.
        if (amount.compareTo(BigDecimal.ZERO) < 0 && availableAmount.add(amount).compareTo(BigDecimal.ZERO) < 0) {
            throw new JeecgBootException("账户余额不足");
        }
        account.setTotalAmount(totalAmount.add(amount));
        account.setUpdateTime(new Date());
        this.updateById(account);

        AccountFlow accountFlow = new AccountFlow();
        accountFlow.setAccountFreezeBalance(freezeAmount);
        accountFlow.setAccountTotalBalance(account.getTotalAmount());
        accountFlow.setAccountPhone(accountVO.getAccountPhone());
        accountFlow.setAccountType(accountVO.getAccountType().value);
        accountFlow.setDescrip(description);
        accountFlow.setBusinessTime(new Date());
        accountFlow.setCreateTime(new Date());
        accountFlow.setUpdateTime(new Date());
        // The flow stores the amount without its sign. The flow type shows the direction and is
        // left unset when null.
        accountFlow.setAmount(amount.abs());
        if (flowType != null) {
            accountFlow.setFlowType(flowType.value);
        }

        accountFlowService.save(accountFlow);
    }

    /**
     * Moves balance between the head-quarter account (account 1) and an agent in either direction,
     * or both at once. Both locks are taken, account 1 first, and the work runs in a template
     * transaction.
     */
    @Override
    public void balanceWithAgent(Long agentId, String headQuarterphone, BigDecimal addAmount, BigDecimal cutAmount, String descrip) {
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("agent_id", agentId);
        Long agentAccountId = accountAgentService.listByMap(columnMap).get(0).getAccountId();
        Agent agent = agentService.getById(agentId);

        Lock lockHead = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + 1L);
        Lock lockAgent = redisLockRegistry.obtain(CACHE_AMOUNT_CHANGED + ":" + agentAccountId );

        try {
            lockHead.lock();
            lockAgent.lock();
            transactionTemplate.executeWithoutResult(s -> balanceWithAgentDo(addAmount, cutAmount, descrip, agent, agentId, headQuarterphone, agentAccountId));
        } finally {
            lockHead.unlock();
            lockAgent.unlock();
        }
    }

    /**
     * Both balances are read before either branch runs, so when addAmount and cutAmount are both
     * given, the agent check in the second branch uses the agent's total from before the first
     * branch credited it.
     */
    @Transactional
    void balanceWithAgentDo(BigDecimal addAmount, BigDecimal cutAmount, String descrip, Agent agent, Long agentId, String headQuarterphone, Long agentAccountId) {
        BigDecimal agentBalance = queryWalletByAgentId(agentId).getTotalAmount();
        BigDecimal headQuarterBalance = accountService.getById(1L).getTotalAmount();

        // Moving balance from head quarter to the agent first checks head quarter's total and
        // records the trade from 1 to the agent. It then calls cutAmount on the head-quarter
        // command and addAmount on the agent command, and each of these takes its own lock on the
        // same keys and writes its own flow.
        if (null != addAmount) {
            // 总部账户余额减少
            // 如果总部账户余额不足，报错
            if (headQuarterBalance.compareTo(addAmount) == -1) {
                log.error("总部账户余额不足，请及时充值");
                throw new JeecgBootException("总部账户余额不足，请及时充值");
            }
            AccountBalanceTrade accountBalanceTrade = createAccountBalanceTrade(addAmount, "总部为代理增加余额" + (StringUtils.isEmpty(descrip) ? "" : ",备注：" + descrip), 1L, agentAccountId);
            balanceTradeService.save(accountBalanceTrade);

            // 账户余额减少
            AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();
            operateCommand.setAccountType(AccountTypeEnum.HEAD_QUARTER.value.byteValue());
            operateCommand.setAccountPhone(headQuarterphone);
            // The "##" marker makes cutAmountDo keep the text before it and append the new total.
            // For the head-quarter type, the remark after the marker is then dropped.
            operateCommand.setDescrip("总部增加代理的余额，总部余额减少" + addAmount + "元##" + (StringUtils.isEmpty(descrip) ? "" : ",备注：" + descrip));
            operateCommand.setFlowType(AccountFlowTypeEnum.BALANCE_CUT.value.byteValue());
            operateCommand.setNeedOperateAmount(addAmount);
            cutAmount(operateCommand);

            operateCommand = new AccountAmountOperateCommand();
            operateCommand.setAccountType(AccountTypeEnum.AGENT.value.byteValue());
            operateCommand.setFlowType(AccountFlowTypeEnum.OTHER_BALANCE_ADD.value.byteValue());
            operateCommand.setAccountPhone(agent.getMobile());
            if (StringUtils.isEmpty(descrip)) {
                operateCommand.setDescrip("总部增加代理的余额，余额增加" + addAmount + "元##");
            } else {
                operateCommand.setDescrip("总部增加代理的余额，余额增加" + addAmount + "元##,备注：" + descrip);
            }
            operateCommand.setNeedOperateAmount(addAmount);
            addAmount(operateCommand);
        }

        // Taking balance back from the agent mirrors the branch above. It checks the agent's
        // total, records the trade from the agent to 1, deducts with OTHER_BALANCE_SUB, and
        // credits head quarter with BALANCE_ADD.
        if (null != cutAmount) {
            // 代理账户余额不足，无法扣减
            if (agentBalance.compareTo(cutAmount) == -1) {
                log.error("代理账户余额不足，无法扣减");
                throw new JeecgBootException("代理账户余额不足，无法扣减");
            }

            AccountBalanceTrade accountBalanceTrade = createAccountBalanceTrade(cutAmount, "总部扣减代理的余额" + (StringUtils.isEmpty(descrip) ? "" : ",备注：" + descrip), agentAccountId, 1L);
            balanceTradeService.save(accountBalanceTrade);

            // 账户余额减少
            AccountAmountOperateCommand operateCommand = new AccountAmountOperateCommand();
            operateCommand.setAccountType(AccountTypeEnum.AGENT.value.byteValue());
            operateCommand.setAccountPhone(agent.getMobile());
            if (StringUtils.isEmpty(descrip)) {
                operateCommand.setDescrip("总部扣减代理的余额，余额减少" + cutAmount + "元##");
            } else {
                operateCommand.setDescrip("总部扣减代理的余额，余额减少" + cutAmount + "元##,备注：" + descrip);
            }
            operateCommand.setFlowType(AccountFlowTypeEnum.OTHER_BALANCE_SUB.value.byteValue());
            operateCommand.setNeedOperateAmount(cutAmount);
            cutAmount(operateCommand);

            operateCommand = new AccountAmountOperateCommand();
            operateCommand.setAccountType(AccountTypeEnum.HEAD_QUARTER.value.byteValue());
            operateCommand.setAccountPhone(headQuarterphone);
            operateCommand.setDescrip("总部扣减代理的余额，总部余额增加" + cutAmount + "元##" + (StringUtils.isEmpty(descrip) ? "" : ",备注：" + descrip));
            operateCommand.setFlowType(AccountFlowTypeEnum.BALANCE_ADD.value.byteValue());
            operateCommand.setNeedOperateAmount(cutAmount);
            addAmount(operateCommand);

        }
    }

    /**
     * Fetches dashboard figures from the read-only data source. A head-quarter account id takes
     * precedence over an agent id. With neither, an empty VO is returned, still passed through the
     * net-of-refund step.
     */
    @Override
    @DS("readonly")
    public IndexAccountStatisticsVO indexStatistics(IndexAccountStatisticsQuery query) {
        IndexAccountStatisticsVO vo = new IndexAccountStatisticsVO();
        // For agents, the agent id is first turned into its account id on the query. get(0) fails
        // when the agent has no account link.
        if (null != query.getHeadQuarterAccountId()) {
            vo = businessOrderService.headQuarterIndexStatistics(query);
        } else if (null != query.getAgentId()) {
            Map<String, Object> columnMap = new HashMap<>();
            columnMap.put("agent_id", query.getAgentId());
            AccountAgent accountAgent = accountAgentService.listByMap(columnMap).get(0);
            query.setAgentAccountId(accountAgent.getAccountId());
            vo = businessOrderService.agentIndexStatistics(query);
        }
        processIndexAccountStatisticsVO(vo);
        return vo;
    }

    /**
     * Lists a customer's unused coupon groups, with the first page holding up to 100 groups.
     * Usability flags and use descriptions come from getCouponCardBatch for the query's region and
     * capacity. A customer without an account link throws.
     */
    @Override
    public List<CouponCardBatchHasCouponVO> couponChoiceList(CouponChoiceListQuery query) {
        // 查询客户账户
        LambdaQueryWrapper<AccountCustomer> lambdaQueryWrapper = new LambdaQueryWrapper<AccountCustomer>();
        lambdaQueryWrapper.eq(AccountCustomer::getCustomerId, query.getCustomerId());
        AccountCustomer accountCustomer = accountCustomerService.getOne(lambdaQueryWrapper);
        if(accountCustomer == null) {
            throw new JeecgBootException("账户优惠券查询失败");
        }
        // 查询账户优惠券列表
        IPage<CouponCardBatchHasCouponVO> pageListVO = couponService.queryCouponCardBatchListAndCount(accountCustomer.getAccountId(), CouponCardStatusEnum.NO_USE.value.byteValue(), 0, 100);
        List<CouponCardBatchHasCouponVO> records = pageListVO.getRecords();
        if(CollectionUtils.isEmpty(records)) {
            return records;
        }
        // 批量查询优惠券面额
        List<Long> couponCardBatchIdList = records.stream().map(couponCardBatchHasCouponVO -> couponCardBatchHasCouponVO.getCardBatchVO().getId()).collect(Collectors.toList());
        // Batches missing from this lookup keep the flags they already had. If the lookup returns
        // the same batch twice, the first entry is used.
        List<CouponCardBatchVO> couponCardBatchList = couponCardBatchService.getCouponCardBatch(couponCardBatchIdList, query.getRegionCode(), query.getCapacityId());
        Map<Long, CouponCardBatchVO> couponCardBatchVOMap = couponCardBatchList.stream().collect(Collectors.toMap(CouponCardBatchVO::getId, couponCardBatchVO -> couponCardBatchVO, (a, b) -> a));
        records.forEach(couponCardBatchHasCouponVO -> {
            CouponCardBatchVO cardBatchVO = couponCardBatchHasCouponVO.getCardBatchVO();
            CouponCardBatchVO couponCardBatchVO = couponCardBatchVOMap.get(cardBatchVO.getId());
            if(couponCardBatchVO != null) {
                cardBatchVO.setIzCanUse(couponCardBatchVO.getIzCanUse());
                cardBatchVO.setCanNotUseMessage(couponCardBatchVO.getCanNotUseMessage());
                cardBatchVO.setUseDescrip(couponCardBatchVO.getUseDescrip());
            }
        });
        return records;
    }

    /**
     * Turns the recharge figures into net amounts, with a missing value counted as zero. For
     * example, a total recharge of 500.00 with 120.00 refunded becomes 380.00. A null refund
     * leaves 500.00 unchanged. The refund fields themselves are not changed.
     */
    private void processIndexAccountStatisticsVO(IndexAccountStatisticsVO vo) {

            BigDecimal todayRechargeAmount = vo.getTodayRechargeAmount();
            BigDecimal todayRefundedAmount = vo.getTodayRefundedAmount();
            BigDecimal totalRechargeAmount = vo.getTotalRechargeAmount();
            BigDecimal totalRefundedAmount = vo.getTotalRefundedAmount();
            if (null == todayRechargeAmount) {
                todayRechargeAmount = BigDecimal.ZERO;
            }

            if (null == todayRefundedAmount) {
                todayRefundedAmount = BigDecimal.ZERO;
            }
            if (null == totalRechargeAmount) {
                totalRechargeAmount = BigDecimal.ZERO;
            }
            if (null == totalRefundedAmount) {
                totalRefundedAmount = BigDecimal.ZERO;
            }
            totalRechargeAmount = totalRechargeAmount.subtract(totalRefundedAmount);
            todayRechargeAmount = todayRechargeAmount.subtract(todayRefundedAmount);
            vo.setTotalRechargeAmount(totalRechargeAmount);
            vo.setTodayRechargeAmount(todayRechargeAmount);
    }

    /**
     * 构建转账对象
     * @param amount
     * @param descrip
     * @param fromAccount
     * @param toAccount
     * @return
     */
    private AccountBalanceTrade createAccountBalanceTrade(BigDecimal amount, String descrip
            , Long fromAccount, Long toAccount) {
        // This method only builds the trade. Callers save it through balanceTradeService inside
        // their own transaction, before they change the balances.
        AccountBalanceTrade accountBalanceTrade = new AccountBalanceTrade();
        accountBalanceTrade.setCreateTime(new Date());
        accountBalanceTrade.setUpdateTime(new Date());
        accountBalanceTrade.setAmount(amount);
        accountBalanceTrade.setDescrip(descrip);
        accountBalanceTrade.setFromAccount(fromAccount);
        accountBalanceTrade.setToAccount(toAccount);
        return accountBalanceTrade;
    }
}
