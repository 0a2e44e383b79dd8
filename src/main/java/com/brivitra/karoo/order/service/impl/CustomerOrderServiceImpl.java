/*
 * Runs the whole life of a customer order and the per-capacity delivery orders that try to carry
 * it: creation, dispatch, status callbacks, tips, edits and cancellation. Creation checks the
 * balance, locks coupons, saves the order and its delivery orders, then publishes a send message.
 * sendDeliveryOrder schedules delayed messages: no-taker broadcasts, a cancel after at least 30
 * minutes, an automatic tip, and the first step of newSendOrderCycle. That cycle re-queues itself
 * to send one capacity group at a time. Capacity callbacks enter orderStatusChange, which
 * dispatches to handlers that freeze or deduct the balance, cancel rival delivery orders and
 * notify stores. Every state-changing path works under the Redis lock "CACHE:ORDER:LOCK:" plus the
 * order number.
 */
package com.brivitra.karoo.order.service.impl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.service.command.AccountAmountOperateCommand;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.agent.model.CommissionRuleEventCommand;
import com.brivitra.karoo.capacity.command.AdditionCommand;
import com.brivitra.karoo.capacity.command.CapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityFinishOrderCommand;
import com.brivitra.karoo.capacity.command.DaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.command.FindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.RefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.capacity.model.DeliveryOrderInfoVO;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util.DateUtil;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.AbnormalReasonEnum;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzAbnormalEnum;
import com.brivitra.karoo.contants.IzSendSuccessEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderTypeEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.coupon.mapper.CouponCardMapper;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.service.IAudioService;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.entity.OrderHistory;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.AddPriceCommand;
import com.brivitra.karoo.order.model.AddTipCommand;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.order.model.CancelCustomerOrderCommand;
import com.brivitra.karoo.order.model.CancelDeliveryOrderCommand;
import com.brivitra.karoo.order.model.CancelOrderCommand;
import com.brivitra.karoo.order.model.CustomerOrderByIdVO;
import com.brivitra.karoo.order.model.CustomerOrderCountQuery;
import com.brivitra.karoo.order.model.CustomerOrderCycleCommand;
import com.brivitra.karoo.order.model.CustomerOrderDetailVO;
import com.brivitra.karoo.order.model.CustomerOrderInfoQuery;
import com.brivitra.karoo.order.model.CustomerOrderListQuery;
import com.brivitra.karoo.order.model.CustomerOrderListVO;
import com.brivitra.karoo.order.model.CustomerOrderQuery;
import com.brivitra.karoo.order.model.CustomerOrderStatusCountVO;
import com.brivitra.karoo.order.model.CustomerOrderStatusHasCountVO;
import com.brivitra.karoo.order.model.CustomerOrderVO;
import com.brivitra.karoo.order.model.EditOrderCommand;
import com.brivitra.karoo.order.model.FindRiderLocationInfoQuery;
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.model.HalfHourCancelOrderCommand;
import com.brivitra.karoo.order.model.HomePageOrderStatisticsVO;
import com.brivitra.karoo.order.model.NearlySevenDaysAmountVO;
import com.brivitra.karoo.order.model.NearlySevenDaysOrderSumVO;
import com.brivitra.karoo.order.model.OrderStatisticsVO;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.order.model.PriceProcessingVO;
import com.brivitra.karoo.order.model.QueryDeliveryOrderValuationVo;
import com.brivitra.karoo.order.model.QueryValuationInfoCommand;
import com.brivitra.karoo.order.model.QueryValuationInfoVo;
import com.brivitra.karoo.order.model.SchedulingStrategyQuery;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.model.SendOrderCommand;
import com.brivitra.karoo.order.model.TodayOrderSourceVO;
import com.brivitra.karoo.order.model.UpdateOrderStatusCommand;
import com.brivitra.karoo.order.model.ValuationQuery;
import com.brivitra.karoo.order.model.ValuationVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IOrderHistoryService;
import com.brivitra.karoo.order.service.ISchedulingStrategyService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCommand;
import com.brivitra.karoo.takeaway.model.SaveOneTouchOrderCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;
import com.brivitra.karoo.util.RedisLockRegistry;
import com.brivitra.karoo.util.SequenceGenerator;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.DingDingUtils;
import org.jeecg.common.util.DySmsHelper;
import org.jeecg.common.util.MdcThreadPoolExecutor;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 顾客订单 服务实现类
 * </p>
 */
@Service
public class CustomerOrderServiceImpl extends ServiceImpl<CustomerOrderMapper, CustomerOrder> implements ICustomerOrderService {

    private static final Logger log= LoggerFactory.getLogger(CustomerOrderServiceImpl.class);
    @Autowired
    private DeliveryOrderMapper deliveryOrderMapper;
    @Autowired
    private CustomerOrderMapper customerOrderMapper;
    @Autowired
    private IDeliveryOrderService deliveryOrderService;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private IOrderHistoryService orderHistoryService;
    /**
     * Carries two kinds of delayed message: the dispatch-cycle steps, and the retry messages that
     * cancelCapacityOrder queues with the cancel-delivery tag after a failed capacity
     * cancellation.
     */
    @Autowired
    private AliyunDefaultProducer customerOrderCycleProducer;
    @Autowired
    private AliyunDefaultProducer sendOrderProducer;
    @Autowired
    private AliyunDefaultProducer delaySendOrderProducer;
    @Autowired
    private AliyunDefaultProducer orderNotificationDeliveryDemandPlatformProducer;
    @Autowired
    private AliyunDefaultProducer noOneTakeOrderVoiceBroadcastProducer;
    @Autowired
    private AliyunDefaultProducer oneTouchOrderCancelProducer;
    @Autowired
    private AliyunDefaultProducer oneTouchOrderCompleteProducer; // 一拍即合订单完成队列
    @Autowired
    private AliyunDefaultProducer calculateCommissionProducer; // 分润队列
    @Autowired
    private AliyunDefaultProducer riderTransferOrderProducer;
    @Autowired
    private AliyunDefaultProducer halfHourCancelOrderProducer;
    @Autowired
    private AliyunDefaultProducer automaticAddTipProducer;

    @Autowired
    private IOneTouchSendSettingService oneTouchSendSettingService;
    @Autowired
    private IDeviceService deviceService;
    @Autowired
    private ICouponService couponService;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private IAccountService accountService;
    @Autowired
    private ICapacityService capacityService;
    @Autowired
    private ILbsRegionService iLbsRegionService;
    @Autowired
    private IAudioService audioService;
    @Autowired
    private IOrderOneTouchService orderOneTouchService;
    @Autowired
    private SequenceGenerator sequenceGenerator;
    @Autowired
    private IStoreService storeService;
    /**
     * The SMS template code, sign name and keys are used only by the low-balance text messages
     * that saveOneTouchOrder sends.
     */
    @Value("${dyMsm.businessFirmInsufficentBalance.templateCode:}")
    private String templateCode;
    @Value("${dyMsm.businessFirmInsufficentBalance.signName:}")
    private String signName;
    @Value("${dyMsm.businessFirmInsufficentBalance.keys:}")
    private String keys;
    @Autowired
    private IValuationRulesService valuationRulesService;
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;
    @Autowired
    private RedisLockRegistry redisLockRegistry;
    /**
     * The three prefixes below are completed with an order number. The lock and tip-count prefixes
     * are also written out as string literals in several methods, so the literals must be kept in
     * step with these constants.
     */
    private static final String CACHE_ORDER_ADD_TIP_AMOUNT = "CACHE:ORDER:ADD:TIP:AMOUNT:";
    private static final String CACHE_ORDER_ADD_TIP_TIMES = "CACHE:ORDER:ADD:TIP:TIMES:";
    private static final String CACHE_ORDER_LOCK = "CACHE:ORDER:LOCK:";
    @Autowired
    private CouponCardMapper couponCardMapper;
    @Autowired
    private JPushUtil jPushUtil;
    @Autowired
    private ISchedulingStrategyService schedulingStrategyService;
    /**
     * Alert webhook used when a capacity cancellation retry fails and when the scheduled status
     * sync finds an unexpected state or an error.
     */
    @Value("${dingTalk.robot.cancelOrderWebHookUrl:}")
    public String webHookUrl;



    /**
     * Returns a page of orders, each carrying its delivery-order details and any cached extra tip;
     * it costs one delivery-order query per row.
     */
    @Override
    public IPage<CustomerOrderVO> queryList(Page<CustomerOrderVO> page, CustomerOrderQuery customerOrderQuery) {
        // The query text counts as a pick-up sequence search only if it is one to three digits and
        // does not start with zero. For example, "42" moves into seq and the free-text query is
        // cleared, while "042" or "1234" stays a free-text search.
        String pattern="^[1-9][0-9]{0,2}$";
        if(customerOrderQuery.getQuery()!=null&&Pattern.matches(pattern,customerOrderQuery.getQuery())){
            customerOrderQuery.setSeq(customerOrderQuery.getQuery());
            customerOrderQuery.setQuery(null);
        }
        IPage<CustomerOrderVO> customerOrderPage = customerOrderMapper.selectListA(page, customerOrderQuery);
        List<CustomerOrderVO> customerOrderVOS = customerOrderPage.getRecords();
        for (CustomerOrderVO customerOrderVO : customerOrderVOS) {
            String orderNo = customerOrderVO.getOrderNo();
            Integer status = customerOrderVO.getStatus();
            List<DeliveryOrderInfoVO> deliveryOrderInfoVOS = deliveryOrderMapper.searchDeliveryOrderInfo(orderNo, status);
            // The cached extra tip is added only while the order waits to be issued or taken. For
            // example, a stored tip of 3 and a cached "2" show as 5, and a null stored tip with a
            // cached "2" shows as 2.
            if (customerOrderVO.getStatus().equals(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value) || customerOrderVO.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)) {
                Object tipAmount = redisUtil.get(CACHE_ORDER_ADD_TIP_AMOUNT+customerOrderVO.getOrderNo());
                if(tipAmount!=null) {
                    customerOrderVO.setTip(customerOrderVO.getTip() == null ? new BigDecimal(tipAmount.toString()) : customerOrderVO.getTip().add(new BigDecimal(tipAmount.toString())));
                }
            }
            customerOrderVO.setDeliveryOrderInfoVOList(deliveryOrderInfoVOS);
        }
        customerOrderPage.setRecords(customerOrderVOS);
        return customerOrderPage;
    }

    @DS("readonly")
    @Override
    public IPage<CustomerOrderListVO> getList(Page<CustomerOrderListVO> page, CustomerOrderListQuery customerOrderListQuery) {
        return customerOrderMapper.getList(page,customerOrderListQuery);
    }

    @DS("readonly")
    @Override
    public OrderStatisticsVO getStatistic(CustomerOrderListQuery customerOrderListQuery) {
        return customerOrderMapper.getStatistics(customerOrderListQuery);
    }

    @DS("readonly")
    @Override
    public CustomerOrderByIdVO getCustomerOrderById(Long orderId,Long distributionPlatformId) {
        return customerOrderMapper.getCustomerOrderById(orderId,distributionPlatformId);
    }

    /**
     * Gives the rider's position and, for the pick-up and delivery statuses, the distance to the
     * next address, cached per order id.
     */
    @Override
    public FindRiderLocationInfoVO findRiderLocationInfo(FindRiderLocationInfoQuery findRiderLocationInfoQuery) {
        FindRiderLocationInfoVO findRiderLocationInfoVO = new FindRiderLocationInfoVO();
        // A cache hit is returned as it is, including the distance computed when it was stored, so
        // position and distance refresh only after the entry expires.
        if(null!=redisUtil.get("riderLocation:"+findRiderLocationInfoQuery.getOrderId())){
            FindRiderLocationInfoVO locationInfoVO=(FindRiderLocationInfoVO)redisUtil.get("riderLocation:"+findRiderLocationInfoQuery.getOrderId());
            log.info("查询到骑手位置信息{}",locationInfoVO.toString());
            return locationInfoVO;
        }
        // Asks the capacity for the rider's position only when the order is bound to a
        // distribution platform and has an order number; otherwise lat/lng stay unset.
        CustomerOrder order =  this.getById(findRiderLocationInfoQuery.getOrderId());
        if(order!=null && order.getDistributionPlatformId()!=null && StringUtils.isNotBlank(order.getOrderNo())){
            DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(order.getOrderNo(),order.getDistributionPlatformId());
            if(deliveryOrder != null) {
                setLatLng(findRiderLocationInfoVO, deliveryOrder,order);
            }
        }
        // While waiting for pick-up the distance is measured to the sender's address, and while in
        // delivery to the receiver's address. Only these two statuses write the cache, with an
        // expiry of 10 passed to RedisUtil; any other status returns an uncached result with no
        // distance.
        if(CustomerOrderStatusEnum.WAIT_PICKUP.value.equals(findRiderLocationInfoQuery.getStatus())){
            String sendAddressInfo=order.getSendAddressInfo();
            CustomerAddress sendAdd =JSONObject.parseObject(sendAddressInfo,CustomerAddress.class);
            log.info("发件地址{}",sendAdd);
            setRiderLocation(sendAdd,findRiderLocationInfoVO);
            redisUtil.set("riderLocation:"+findRiderLocationInfoQuery.getOrderId(),findRiderLocationInfoVO,10L);
        }else if(CustomerOrderStatusEnum.IN_DELIVERY.value.equals(findRiderLocationInfoQuery.getStatus())){
            String receiveAddressInfo=order.getReceiveAddressInfo();
            CustomerAddress receiveAdd =JSONObject.parseObject(receiveAddressInfo,CustomerAddress.class);
            log.info("收件地址{}",receiveAdd);
            setRiderLocation(receiveAdd,findRiderLocationInfoVO);
            redisUtil.set("riderLocation:"+findRiderLocationInfoQuery.getOrderId(),findRiderLocationInfoVO,10L);
        }
        return findRiderLocationInfoVO;
    }

    /**
     * 保存实体订单
     */
    @Override
    public String saveCustomerOrder(CustomerOrder customerOrder, List<DeliveryOrder> deliveryOrderList,boolean izSaveModel) {
        // Only orders that come from a takeaway platform carry an outOrderId. Any earlier order
        // for the same outOrderId whose status is above 0 but neither 4 nor 5, or equals -2,
        // blocks a new send with code 800. Statuses 0, 4, 5 and other negative values allow a
        // re-send.
        if(null!=customerOrder.getOutOrderId()){
            LambdaQueryWrapper<CustomerOrder> queryWrapper = new LambdaQueryWrapper<CustomerOrder>();
            queryWrapper.eq(CustomerOrder::getOutOrderId, customerOrder.getOutOrderId());
            List<CustomerOrder> orders = list(queryWrapper);
            if(orders!=null) {
                for (CustomerOrder order : orders) {
                    if ((order.getStatus() > 0 && order.getStatus() != 5 && order.getStatus() != 4) || order.getStatus() == -2) {
                        throw new JeecgBootException(800, "外卖订单已发单");
                    }
                }
            }
            //将订单设置为系统已确认
            ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
            // Confirms the takeaway order with its demand platform before the balance check, so a
            // confirmation can go out even when the balance check below rejects the order.
            confirmOrderCommand.setCustomerId(customerOrder.getCustomerId());
            confirmOrderCommand.setStoreId(customerOrder.getStoreId());
            confirmOrderCommand.setOutOrderNumber(customerOrder.getOutOrderId());
            deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(customerOrder.getDeliveryDemandPlatformId()))
                    .confirmOrder(confirmOrderCommand);
        }
        // On too low a balance the order is saved directly as ERROR_ORDER. saveOrder is skipped,
        // so the row has no generated order number or pick-up number; a one-touch cancel message
        // is sent and code 700 is thrown.
        if(!checkAccountSufficient(customerOrder.getCustomerId(),deliveryOrderList)){
            cancelOneTouchOrder(customerOrder);
            customerOrder.setStatus(CustomerOrderStatusEnum.ERROR_ORDER.value);
            this.save(customerOrder);
            throw new JeecgBootException(700,"余额不足");
        }
        try {
            // The coupon service may return a different card from the same batch when the chosen
            // card is already locked, so the order keeps the returned id. Any failure saves the
            // order as ERROR_ORDER and rethrows.
            if(null!=customerOrder.getCouponsId()) {
                Long couponCardId = couponService.lockOrIfLockedChangeSameBatchCouponCardById(customerOrder.getCouponsId(),customerOrder.getCustomerId());
                log.info("锁定优惠券，优惠券ID为:{}",couponCardId);
                customerOrder.setCouponsId(couponCardId);
            }
        }catch (Exception e){
            customerOrder.setStatus(CustomerOrderStatusEnum.ERROR_ORDER.value);
            this.save(customerOrder);
            throw new JeecgBootException("优惠券被占用",e);
        }
        // saveOrder must run before the one-touch send and the delivery-order save, because both
        // read the order number it assigns.
        this.saveOrder(customerOrder);
        if(null!=customerOrder.getOutOrderId()) {
            OrderOneTouchSendCommand orderOneTouchSendCommand = new OrderOneTouchSendCommand();
            orderOneTouchSendCommand.setOutOrderNumber(customerOrder.getOutOrderId());
            orderOneTouchSendCommand.setDeliveryDemandPlatform(customerOrder.getDeliveryDemandPlatformId());
            orderOneTouchSendCommand.setDeliveryOrderNumber(customerOrder.getOrderNo());
            orderOneTouchSendCommand.setStoreId(customerOrder.getStoreId());
            orderOneTouchSendCommand.setCustomerId(customerOrder.getCustomerId());
            orderOneTouchService.send(orderOneTouchSendCommand);
        }
        // Each delivery order gets a fresh random non-negative delivery id before insert,
        // replacing any id set by the caller.
        for (DeliveryOrder deliveryOrder : deliveryOrderList) {
            Long deliveryId=getDeliveryId();
            deliveryOrder.setDeliveryId(deliveryId);
        }
        this.saveDeliveryOrder(deliveryOrderList,customerOrder.getOrderNo(),customerOrder.getCustomerId());
        // The actual dispatch happens later, when the published send message is consumed; this
        // method only persists the order and returns its order number.
        this.pushDeliveryOrderEvent(customerOrder,deliveryOrderList,izSaveModel);
        return customerOrder.getOrderNo();
    }

    /**
     * 消息推送
     */
    private void pushDeliveryOrderEvent(CustomerOrder customerOrder,List<DeliveryOrder> deliveryOrderList,boolean izSaveModel) {
        // BeanUtils copies every same-named property of the order into the command. The command
        // also carries the delivery orders and the save-money flag, so the consumer can dispatch
        // without re-reading them.
        SendOrderCommand sendOrderCommand=new SendOrderCommand();
        BeanUtils.copyProperties(customerOrder,sendOrderCommand);
        sendOrderCommand.setDeliveryOrderList(deliveryOrderList);
        sendOrderCommand.setIzSaveModel(izSaveModel);
        // An appointment time still in the future turns into a timed message delivered at that
        // epoch millisecond; a past or missing time sends at once.
        if(null!=customerOrder.getAppointmentTime()&&(customerOrder.getAppointmentTime().getTime()>System.currentTimeMillis())){
            delaySendOrderProducer.timeSend("TOPIC_DELAY_CUSTOMER_ORDER","TAGS_DELAY_SEND_ORDER",sendOrderCommand,customerOrder.getAppointmentTime().getTime());
        }else{
            sendOrderProducer.send("TOPIC_CUSTOMER_ORDER","TAGS_SEND_ORDER",sendOrderCommand);
        }
    }

    /**
     * Moves the order into waiting-for-taker, schedules all timed follow-ups, and starts the
     * dispatch cycle at index 0.
     */
    @Override
    public void sendDeliveryOrder(CustomerOrder customerOrder,List<DeliveryOrder> deliveryOrderList,boolean izSaveModel) {
        // Status gate: an order waiting to be issued moves to WAIT_ORDER_TAKING and gets a history
        // row; one already in WAIT_ORDER_TAKING goes on without a new row; any other status
        // returns, so a cancelled or taken order is not re-sent.
        if (customerOrder.getStatus().equals(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value)) {
            customerOrder.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
            this.updateById(customerOrder);
            this.saveOrderHistory(customerOrder.getId(),OrderTypeEnum.CUSTOMER_ORDER.value,CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
        }else if(!customerOrder.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)){
            return;
        }
        // The in-memory delivery orders are set to waiting and batch-updated by id, and each gets
        // its own history row.
        for (DeliveryOrder order : deliveryOrderList) {
            order.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
        }
        deliveryOrderService.updateBatchById(deliveryOrderList);
        for (DeliveryOrder order : deliveryOrderList) {
            this.saveOrderHistory(order.getId(),OrderTypeEnum.DELIVERY_ORDER.value,CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
        }
        // One delayed voice reminder is scheduled for each configured minute value. For example,
        // [5, 10] schedules reminders after 300000 and 600000 ms; each fires whether or not a
        // rider has taken the order by then.
        List<Integer> integers = audioService.searchNoneReceiveOrderTime(customerOrder.getStoreId());
        if(null!=integers){
            for (Integer integer : integers) {
                noOneTakeOrderVoiceBroadcastProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER", "TAGS_NO_ONE_TAKE_ORDER_VOICE_BROADCAST", customerOrder, integer * 60 * 1000);
            }
        }
        // The no-taker cancel waits at least 30 minutes (1800000 ms). A visiting time 50 minutes
        // ahead gives 3000000 ms, which wins, while a visiting time in the past gives a negative
        // value and the 30 minutes stay.
        long delayTime=30*60*1000;
        if(customerOrder.getVisitingTime()!=null){
            long process= customerOrder.getVisitingTime().getTime() - System.currentTimeMillis();
            delayTime=Math.max(process,delayTime);
        }
        HalfHourCancelOrderCommand halfHourCancelOrderCommand=new HalfHourCancelOrderCommand();
        halfHourCancelOrderCommand.setOrderNo(customerOrder.getOrderNo());
        halfHourCancelOrderProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER","TAGS_HALF_HOUR_CANCEL_ORDER",halfHourCancelOrderCommand,delayTime);
        // Automatic tipping applies only to store orders whose setting has it switched on. For
        // example, a time of 3 and an amount of 2 queue an AddTipCommand of 2 that arrives after
        // 180000 ms.
        if(customerOrder.getStoreId()!=null){
            OneTouchSendSetting oneTouchSendSetting=oneTouchSendSettingService.getSetting(customerOrder.getCustomerId(),customerOrder.getStoreId());
            if(oneTouchSendSetting.getIzAutomaticTipping().equals(YesOrNoEnum.YES.value)){
                Integer automaticTippingTime=oneTouchSendSetting.getAutomaticTippingTime();
                Integer automaticTippingAmount=oneTouchSendSetting.getAutomaticTippingAmount();
                AddTipCommand addTipCommand=new AddTipCommand();
                addTipCommand.setId(customerOrder.getId());
                addTipCommand.setTipAmount(BigDecimal.valueOf(automaticTippingAmount));
                automaticAddTipProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER","TAGS_AUTOMATIC_ADD_TIP",addTipCommand,automaticTippingTime*60*1000);
            }
        }
        // The strategy list and its sorted distinct sequences are fixed here and carried in every
        // later cycle message, so changes to the strategy made after this point do not affect a
        // running cycle.
        List<SchedulingStrategyVO> schedulingStrategy=getSchedulingList(customerOrder,deliveryOrderList,izSaveModel);
        List<Integer> sequences=getSequenceList(schedulingStrategy);
        CustomerOrderCycleCommand customerOrderCycleCommand=new CustomerOrderCycleCommand();
        customerOrderCycleCommand.setCustomerOrder(customerOrder);
        customerOrderCycleCommand.setDeliveryOrderList(deliveryOrderList);
        customerOrderCycleCommand.setIndex(0);
        customerOrderCycleCommand.setSchedulingStrategy(schedulingStrategy);
        customerOrderCycleCommand.setSequences(sequences);
        // A 1 ms delay starts the first group almost at once, through the same consumer that
        // handles the later steps.
        customerOrderCycleProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER","TAGS_DELAY_CUSTOMER_ORDER_CYCLE",customerOrderCycleCommand,1L);
    }

    @Override
    public void newSendOrderCycle(CustomerOrderCycleCommand customerOrderCycleCommand) {
        List<DeliveryOrder> deliveryOrderList = customerOrderCycleCommand.getDeliveryOrderList();
        // An empty delivery-order list ends the cycle before the lock is taken.
        if (deliveryOrderList.isEmpty()) {
            log.info("订单号【" + customerOrderCycleCommand.getCustomerOrder().getOrderNo() + "】无可使用运力");
            return;
        }
        Integer index = customerOrderCycleCommand.getIndex();
        List<SchedulingStrategyVO> schedulingStrategy = customerOrderCycleCommand.getSchedulingStrategy();
        List<Integer> sequences = customerOrderCycleCommand.getSequences();

        int listSize = sequences.size();
        // Takes the same per-order lock as cancellation, status callbacks and addTip, so a step
        // never interleaves with them.
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + customerOrderCycleCommand.getCustomerOrder().getOrderNo());
        try {
            lock.lock();
            // The order is re-read because the message holds a snapshot from when the step was
            // queued, and the status may have changed since.
            CustomerOrder customerOrder = this.getById(customerOrderCycleCommand.getCustomerOrder().getId());
            Customer customer = customerService.getById(customerOrder.getCustomerId());
            // An index past the last sequence ends the cycle. For example, sequences [1, 2] stop
            // at index 2.
            if (index > listSize - 1) {
                return;
            }
            // The first step skips the status check; later steps stop once the order is cancelled,
            // taken, in delivery or completed.
            if (index > 0) {
                if (customerOrder.getStatus().equals(CustomerOrderStatusEnum.CANCELLED.value)) {
                    log.info("===订单号【" + customerOrder.getOrderNo() + "】======查询已取消 停止轮询");
                    return;
                } else if (CustomerOrderStatusEnum.WAIT_PICKUP.value.equals(customerOrder.getStatus())
                        || CustomerOrderStatusEnum.IN_DELIVERY.value.equals(customerOrder.getStatus())
                        || CustomerOrderStatusEnum.COMPLETED.value.equals(customerOrder.getStatus())) {
                    log.info("===订单号【" + customerOrder.getOrderNo() + "】======查询已接单 停止轮询");
                    return;
                }
            }

            // Picks the strategies with the current sequence, then the delivery orders whose
            // capacity id matches any of them. For example, strategies {A:1, B:1, C:2} with
            // sequences [1, 2] at index 0 send A and B.
            Integer sequence = sequences.get(index);
            List<SchedulingStrategyVO> schedulingStrategyVOS = new ArrayList<>();
            schedulingStrategy.forEach(schedulingStrategyVO -> {
                if (schedulingStrategyVO.getSequence().equals(sequence)) {
                    schedulingStrategyVOS.add(schedulingStrategyVO);
                }
            });

            List<DeliveryOrder> sendDeliveryOrders = new ArrayList<>();
            schedulingStrategyVOS.forEach(schedulingStrategyVO -> {
                Long capacityId = schedulingStrategyVO.getCapacityId();
                deliveryOrderList.forEach(deliveryOrder -> {
                    if (deliveryOrder.getDistributionPlatformId().equals(capacityId)) {
                        sendDeliveryOrders.add(deliveryOrder);
                    }
                });
            });

            Store store = null;
            if (customerOrder.getStoreId() != null) {
              store = storeService.getById(customerOrder.getStoreId());
            }
            int count = 0;
            for (DeliveryOrder sendDeliveryOrder : sendDeliveryOrders) {
                // The create command is built from the delivery order as carried in the message,
                // before the fresh read just below.
                CapacityCreateOrderCommand capacityCreateOrderCommand = setCapacityCreateOrderCommand(customerOrder, sendDeliveryOrder, store);
                CreateOrderVo createOrderVo = null;
                try {
                    //重新获取一下运力 以前是否发送成功
                    sendDeliveryOrder = deliveryOrderService.getById(sendDeliveryOrder.getId());
                    if (Objects.equals(IzSendSuccessEnum.YES.value, sendDeliveryOrder.getIzSendSuccess())) {
                        continue;
                    }
                    log.info("===订单号: 【" + customerOrder.getOrderNo() + "】=== 配送平台ID:  【" + sendDeliveryOrder.getDistributionPlatformId() + "】===发单");
                    createOrderVo = capacityService.createOrder(capacityCreateOrderCommand);
                    // A null reply from the capacity marks the delivery order as not sent and
                    // counts it as a failure for this group.
                    if (createOrderVo == null) {
                        DeliveryOrder deliveryOrder = new DeliveryOrder();
                        //该运力是否发送成功
                        deliveryOrder.setIzSendSuccess(IzSendSuccessEnum.NO.value);
                        deliveryOrder.setId(sendDeliveryOrder.getId());
                        deliveryOrderService.updateById(deliveryOrder);
                        count++;
                        continue;
                    } else if (CustomerOrderStatusEnum.ERROR_ORDER.equals(createOrderVo.getStatus())
                            || null == createOrderVo.getCapacityOrderId()) {
                        // A reply without a capacity order id is recorded as a failure, together
                        // with its reason.
                        DeliveryOrder failDeliveryOrder = new DeliveryOrder();
                        failDeliveryOrder.setId(sendDeliveryOrder.getId());
                        String failSendReason = createOrderVo.getFailSendReason();
                        // Reasons longer than 128 characters are cut to their first 127; a
                        // 200-character reason is stored as 127 characters.
                        if (failSendReason != null && failSendReason.length() > 128) {
                            failSendReason = failSendReason.substring(0, 127);
                        }
                        failDeliveryOrder.setFailSendReason(failSendReason);
                        //该运力是否发送成功
                        failDeliveryOrder.setIzSendSuccess(IzSendSuccessEnum.NO.value);
                        deliveryOrderService.updateById(failDeliveryOrder);
                        count++;
                        continue;
                    }
                    // Repricing from the capacity's own valuation is best effort: any exception is
                    // logged and swallowed, so the send is still recorded as a success below.
                    try {
                        if (createOrderVo.getValuationVO() != null) {
                            DeliveryOrder valDeliveryOrder = new DeliveryOrder();
                            valDeliveryOrder.setId(sendDeliveryOrder.getId());
                            InternalValuationResult capacityValuationVo = createOrderVo.getValuationVO();
                            //创建价格加价参数
                            AddPriceCommand addPriceCommand = new AddPriceCommand();
                            addPriceCommand.setCustomerId(capacityCreateOrderCommand.getCustomerId());
                            addPriceCommand.setAgentId(customer.getAffiliatedAgentId());
                            addPriceCommand.setReceiveCode(capacityCreateOrderCommand.getReceiverCityCode());
                            addPriceCommand.setCapacityId(capacityCreateOrderCommand.getCapacityId());
                            // The distance string is parsed as a BigDecimal and truncated by
                            // longValue, so "3500.7" becomes 3500.
                            if (org.apache.commons.lang.StringUtils.isNotBlank(capacityValuationVo.getTotalDistance())) {
                                //总距离
                                addPriceCommand.setDistance(new BigDecimal(capacityValuationVo.getTotalDistance()).longValue());
                            }
                            PriceProcessingVO priceProcessingVO = valuationRulesService.calculation(capacityValuationVo.getTotalAmount(), CapacityTypeEnum.idOf(sendDeliveryOrder.getDistributionPlatformId()), capacityCreateOrderCommand.getFlagEnum(), addPriceCommand, null, capacityCreateOrderCommand.getTipAmount());
                            List<CostDetailVo> costDetailVos = new ArrayList<>();
                            // A coupon line is added to the cost details only when the discount is
                            // non-zero.
                            if (priceProcessingVO.getCouponDiscountFee() != null && priceProcessingVO.getCouponDiscountFee().compareTo(BigDecimal.ZERO) != 0) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(priceProcessingVO.getCouponDiscountFee());
                                costDetailVo.setExplain("优惠金额");
                                costDetailVo.setExplainType(CostDetailVo.ExplainTypeEnum.COUPON_CARD);
                                costDetailVos.add(costDetailVo);
                            }
                            if (priceProcessingVO.getServiceFee() != null && priceProcessingVO.getServiceFee().compareTo(BigDecimal.ZERO) == 0) {
                                CostDetailVo costDetailVo = new CostDetailVo();
                                costDetailVo.setAmount(priceProcessingVO.getServiceFee());
                                costDetailVo.setExplain("服务费");
                                costDetailVo.setExplainType(CostDetailVo.ExplainTypeEnum.SERVICE_FEE);
                                costDetailVos.add(costDetailVo);
                            }
                            capacityValuationVo.setCostDetailVos(costDetailVos);
                            //保存重新计价后价格
                            valDeliveryOrder.setEstimatedPrice(priceProcessingVO.getDeliveryFee());
                            valDeliveryOrder.setCostDetailVos(JSONObject.toJSONString(costDetailVos));
                            valDeliveryOrder.setValuationInfo(capacityValuationVo.getValuationInfo());
                            log.info("重新计价后更新配送单，配送单信息更新信息：{}", JSONObject.toJSONString(valDeliveryOrder));
                            deliveryOrderMapper.updateById(valDeliveryOrder);
                        }
                    } catch (Exception e) {
                        log.info("重新计价后更新配送单失败：" + e.getMessage(), e);
                    }
                    // A sparse entity holding only the id and the changed fields, so updateById
                    // writes just these columns. It marks the send as successful and stores the
                    // capacity's order number and any final discount.
                    DeliveryOrder amountDeliveryOrder = new DeliveryOrder();
                    amountDeliveryOrder.setId(sendDeliveryOrder.getId());
                    amountDeliveryOrder.setDeliverySendTime(new Date());
                    //该运力是否发送成功
                    amountDeliveryOrder.setIzSendSuccess(IzSendSuccessEnum.YES.value);
                    amountDeliveryOrder.setPlatOrderNo(createOrderVo.getCapacityOrderId());
                    if (null != createOrderVo.getDiscountAmount()) {
                        //保存最终优惠
                        amountDeliveryOrder.setDiscountAmount(createOrderVo.getDiscountAmount());
                    }
                    // For the five capacity types listed in this condition the recorded tip is
                    // zero; every other type keeps the order's current tip.
                    Capacity capacity = capacityService.getById(sendDeliveryOrder.getDistributionPlatformId());
                    if (!(capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.PAOTUI365.id.toString()))
                            && !(capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.MEITUAN.id.toString()))
                            && !(capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.IPAOTUI.id.toString()))
                            && !(capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.OWN_DISPATCHER.id.toString()))
                            && !(capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.CAOCAO.id.toString()))) {
                        amountDeliveryOrder.setTipAmount(customerOrder.getTip());
                    } else {
                        amountDeliveryOrder.setTipAmount(BigDecimal.ZERO);
                    }
                    //保存重新计入费用
                    if (null != createOrderVo.getOrderAmount()) {
                        // When the capacity reports an order amount, all fees are recomputed from
                        // it. If the receiver address JSON does not parse, the error is logged and
                        // the receive code stays unset.
                        AddPriceCommand addPriceCommand = new AddPriceCommand();
                        addPriceCommand.setCustomerId(customerOrder.getCustomerId());
                        addPriceCommand.setAgentId(customer.getAffiliatedAgentId());
                        addPriceCommand.setCategoryId(customerOrder.getGoodsTypeId());
                        //加价code参数
                        try {
                            CustomerAddress customerAddress = JSONObject.parseObject(customerOrder.getReceiveAddressInfo(), CustomerAddress.class);
                            addPriceCommand.setReceiveCode(customerAddress.getCode());
                        } catch (Exception e) {
                            log.error("加价参数处理错误,{}", customerOrder.getReceiveAddressInfo());
                        }
                        addPriceCommand.setCapacityId(sendDeliveryOrder.getDistributionPlatformId());
                        if (StringUtils.isNotBlank(sendDeliveryOrder.getTotalDistance())) {
                            //总距离
                            addPriceCommand.setDistance(new BigDecimal(sendDeliveryOrder.getTotalDistance()).longValue());
                        }
                        CapacityFlagEnum capacityFlagEnum = CapacityFlagEnum.of(sendDeliveryOrder.getIzOwnCapacity());
                        CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(capacity.getCapacityTypeId());

                        //优惠券
                        Long calCouponsId = customerOrder.getCouponsId();
                        // The delivery order's own coupon overrides the order-level one.
                        if (sendDeliveryOrder.getCouponsId() != null) {
                            calCouponsId = sendDeliveryOrder.getCouponsId();
                        }
                        //运力 不可以使用优惠券 or 是自有运力
                        if (0 != capacity.getCanUseCoupon() || CapacityFlagEnum.OWN.flag.equals(sendDeliveryOrder.getIzOwnCapacity())) {
                            // Drops the coupon when the capacity's canUseCoupon is non-zero or the
                            // capacity is the customer's own.
                            calCouponsId = null;
                        }
                        PriceProcessingVO calculation = valuationRulesService.calculation(createOrderVo.getOrderAmount(), capacityTypeEnum, capacityFlagEnum, addPriceCommand, calCouponsId, amountDeliveryOrder.getTipAmount());
                        amountDeliveryOrder.setServicePrice(calculation.getServiceFee());
                        amountDeliveryOrder.setAddPrice(calculation.getAddFee());
                        amountDeliveryOrder.setCouponDiscountAmount(calculation.getCouponDiscountFee());
                        amountDeliveryOrder.setDispatchFee(calculation.getDispatchFee());
                        amountDeliveryOrder.setDeliveryFee(calculation.getDeliveryFee());
                    }
                    // One update writes the success flag, the platform order number, the tip and
                    // every recomputed fee together.
                    deliveryOrderMapper.updateById(amountDeliveryOrder);
                } catch (Exception e) {
                    // Any exception while sending or recording marks this delivery order as not
                    // sent and counts it as failed, and the loop goes on with the rest of the
                    // group.
                    DeliveryOrder deliveryOrder = new DeliveryOrder();
                    //该运力是否发送成功
                    deliveryOrder.setIzSendSuccess(IzSendSuccessEnum.NO.value);
                    deliveryOrder.setId(sendDeliveryOrder.getId());
                    deliveryOrderService.updateById(deliveryOrder);
                    count++;
                    log.warn("===订单号:【" + customerOrder.getOrderNo() + "】===运力平台id:【" + sendDeliveryOrder.getDistributionPlatformId() + "】===系统异常取消订单", e);
                }
            }
            // Reached only when every delivery order in the group failed. On the last group the
            // method checks whether any delivery order of the whole order was ever sent; with none
            // sent, the order is flagged abnormal and cancelled. Otherwise the next step is queued
            // at once.
            if (count == sendDeliveryOrders.size()) {
                if (index == listSize - 1) {
                    // For example, with sequences [1, 2], group 1 sent A and group 2 failed
                    // completely, so A's success keeps the order alive. The index becomes 2 and
                    // that step returns at the index check.
                    boolean isSendSuccess = false;
                    List<DeliveryOrder> allDeliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(customerOrder.getOrderNo());
                    for (DeliveryOrder deliveryOrder : allDeliveryOrderList) {
                        if (deliveryOrder.getIzSendSuccess().equals(IzSendSuccessEnum.YES.value)) {
                            isSendSuccess = true;
                            break;
                        }
                    }

                    if (!isSendSuccess) {
                        //是否异常
                        customerOrder.setIzAbnormal(IzAbnormalEnum.ABNORMAL.value);
                        customerOrder.setAbnormalReason(AbnormalReasonEnum.ALL_PLATFORMS_FAILED_TO_ISSUE_ORDERS.reason);
                        this.updateById(customerOrder);
                        this.cancelOneTouchOrder(customerOrder);
                        //查询运力订单取消
                        this.cancelCapacityOrderByList(customerOrder, allDeliveryOrderList, OrderCancelReasonEnum.CANCEL_BY_ERROR, false);
                        CancelCustomerOrderCommand cancelOrderCommand = new CancelCustomerOrderCommand();
                        cancelOrderCommand.setOrderNo(customerOrder.getOrderNo());
                        cancelOrderCommand.setCancelType(OrderCancelTypeEnum.SYSTEM_EXCEPTION.value);
                        cancelOrderCommand.setReason(OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC.reason);
                        this.cancelCustomerOrder(cancelOrderCommand);
                        return;
                    }

                }
                customerOrderCycleCommand.setIndex(++index);
                customerOrderCycleProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER", "TAGS_DELAY_CUSTOMER_ORDER_CYCLE", customerOrderCycleCommand, 1L);
                return;
            }
            // The wait before the next group is the largest time among this group's strategies, in
            // seconds. For example, times 30 and 45 give a delay of 45000 ms.
            Integer time = 0;
            for (SchedulingStrategyVO schedulingStrategyVO : schedulingStrategyVOS) {
                time = schedulingStrategyVO.getTime() > time ? schedulingStrategyVO.getTime() : time;
            }
            log.info("===订单号【" + customerOrder.getOrderNo() + "】=====index: 【 " + index + "】=====listSize: 【" + listSize + "】===== time:【" + time + "】=====");
            customerOrderCycleCommand.setIndex(++index);
            customerOrderCycleProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER", "TAGS_DELAY_CUSTOMER_ORDER_CYCLE", customerOrderCycleCommand, time * 1000);
        } finally {
            // The lock is taken inside the try block, so the finally block releases it on every
            // return path, including the early ones.
            lock.unlock();
        }
    }

    @Override
    public CustomerOrderStatusCountVO countByStatus(CustomerOrderCountQuery query) {
        // All seven counters start at zero; a status the query does not return stays at zero.
        CustomerOrderStatusCountVO vo = new CustomerOrderStatusCountVO(0, 0, 0, 0,0, 0, 0);
        List<CustomerOrderStatusHasCountVO> hasCountVOS = customerOrderMapper.countByStatus(query);
        for (int i = 0; i < hasCountVOS.size(); i++) {
            CustomerOrderStatusHasCountVO hasCountVO = hasCountVOS.get(i);
            // Only four statuses map to counters in this switch; the rest fall to the default
            // branch and are ignored.
            CustomerOrderStatusEnum statusEnum = CustomerOrderStatusEnum.getByValue(hasCountVO.getOrderStatus());
            switch (statusEnum) {
                case WAIT_ISSUE_ORDER:
                    vo.setWaitIssueOrderCount(hasCountVO.getOrderNums());
                    break;
                case WAIT_ORDER_TAKING:
                    vo.setWaitOrderTakingCount(hasCountVO.getOrderNums());
                    break;
                case WAIT_PICKUP:
                    vo.setWaitPickupCount(hasCountVO.getOrderNums());
                    break;
                case IN_DELIVERY:
                    vo.setInDeliveryCount(hasCountVO.getOrderNums());
                    break;
                default: break;
            }

        }
        // The abnormal count comes from its own query, separate from the per-status counts.
        Integer abnormalCount = customerOrderMapper.countAbnormal(query);
        vo.setCountAbnormal(abnormalCount);
        return vo;
    }

    @Override
    public BigDecimal cancelCustomerOrderAndDeliveryOrder(CancelOrderCommand cancelOrderCommand) {
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + cancelOrderCommand.getOrderNo());
        try {
            lock.lock();
            // The order is re-read under the lock, so its status cannot change between the check
            // below and the cancellation.
            CustomerOrder cusOrder = this.selectCustomerOrderByOrderNo(cancelOrderCommand.getOrderNo());
            // 配送中或配送单已取消或配送单已完成的订单无法取消
            if (CustomerOrderStatusEnum.IN_DELIVERY.value.equals(cusOrder.getStatus()) || CustomerOrderStatusEnum.CANCELLED.value.equals(cusOrder.getStatus())
                    || CustomerOrderStatusEnum.COMPLETED.value.equals(cusOrder.getStatus())){
                // Orders in delivery, already cancelled or completed cannot be cancelled; the
                // exception leaves everything unchanged.
                throw new JeecgBootException("当前订单状态已不可取消");
            }
            // Orders still waiting to be issued skip the capacity cancellation below, so their
            // delivery orders are left as they are.
            List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(cusOrder.getOrderNo());
            // 扣除的运费
            BigDecimal deductFee = BigDecimal.ZERO;
            // 配送中、待取货、待接单要取消配送单
            if (CustomerOrderStatusEnum.IN_DELIVERY.value.equals(cusOrder.getStatus()) || CustomerOrderStatusEnum.WAIT_PICKUP.value.equals(cusOrder.getStatus())
                    || CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value.equals(cusOrder.getStatus())){
                // Passing true makes cancelCapacityOrderByList charge the largest reported penalty
                // to the customer's account.
                deductFee = this.cancelCapacityOrderByList(cusOrder, deliveryOrderList,cancelOrderCommand.getReason(),true);
            }
            // 非外卖订单，取消一键下单
            if (!cancelOrderCommand.isTakeOut()){
                // Takeaway orders skip the one-touch cancel message; every other order sends it.
                this.cancelOneTouchOrder(cusOrder);
            }
            CancelCustomerOrderCommand cancelCustomerOrderCommand = new CancelCustomerOrderCommand();
            // The copied fields are kept, but the reason is overwritten with the command's
            // free-text cancel reason, and the penalty is attached so it is stored on the order.
            BeanUtils.copyProperties(cancelOrderCommand, cancelCustomerOrderCommand);
            cancelCustomerOrderCommand.setReason(cancelOrderCommand.getCancelReason());
            cancelCustomerOrderCommand.setDeductFee(deductFee);
            this.cancelCustomerOrder(cancelCustomerOrderCommand);

            return deductFee;
        } finally {
            lock.unlock();
        }
    }


    /**
     * 1、更新客户订单
     * 2、保存订单历史
     * 3、解冻客户余额
     *
     * @param cancelOrderCommand
     */
    @Override
    public void cancelCustomerOrder(CancelCustomerOrderCommand cancelOrderCommand) {

        // Callers in this class invoke it while already holding the per-order lock. It expects the
        // order to exist and does not check for null.
        CustomerOrder cusOrder = this.selectCustomerOrderByOrderNo(cancelOrderCommand.getOrderNo());
        cusOrder.setStatus(CustomerOrderStatusEnum.CANCELLED.value);
        cusOrder.setEndTime(new Date());
        cusOrder.setCancelReason(cancelOrderCommand.getReason());
        cusOrder.setDeductFee(cancelOrderCommand.getDeductFee());

        this.updateById(cusOrder);

        // setNote adds a note only for the four cancel types it knows; any other type leaves the
        // history row without a note.
        OrderHistory orderHistory = new OrderHistory();
        orderHistory = this.setNote(orderHistory, cancelOrderCommand.getCancelType());
        orderHistory.setOrderId(cusOrder.getId());
        orderHistory.setOrderType(OrderTypeEnum.CUSTOMER_ORDER.value);
        orderHistory.setStatus(CustomerOrderStatusEnum.CANCELLED.value);
        orderHistory.setCreateTime(new Date());
        orderHistoryService.save(orderHistory);
        //有服务费则按服务费解冻，否则按配送费解冻
        if (null != cusOrder.getServiceFee() && BigDecimal.ZERO.compareTo(cusOrder.getServiceFee()) < 0){
            // A positive service fee is released instead of the delivery fee, matching what
            // doDispatcherWaitPickup froze for own capacity. For example, a service fee of 1.50
            // releases 1.50, while a zero or missing fee releases the delivery fee. The coupon id
            // travels with the command as well.
            AccountAmountOperateCommand accountAmountOperateCommand = new AccountAmountOperateCommand();
            //会员
            Customer customer = customerService.getById(cusOrder.getCustomerId());
            accountAmountOperateCommand.setAccountPhone(customer.getPhoneNum());
            accountAmountOperateCommand.setAccountType((byte) AccountTypeEnum.CUSTOMER.value.intValue());
            accountAmountOperateCommand.setBusinessNumber(cusOrder.getOrderNo());
            // 退回优惠券
            accountAmountOperateCommand.setCouponCardId(cusOrder.getCouponsId());
            BigDecimal needOperateAmount = cusOrder.getServiceFee();
            accountAmountOperateCommand.setNeedOperateAmount(needOperateAmount);
            accountService.unFreezeAccountAmount(accountAmountOperateCommand);
        }else {
            AccountAmountOperateCommand accountAmountOperateCommand = new AccountAmountOperateCommand();
            //会员
            Customer customer = customerService.getById(cusOrder.getCustomerId());
            accountAmountOperateCommand.setAccountPhone(customer.getPhoneNum());
            accountAmountOperateCommand.setAccountType((byte) AccountTypeEnum.CUSTOMER.value.intValue());
            accountAmountOperateCommand.setBusinessNumber(cusOrder.getOrderNo());
            // 退回优惠券
            accountAmountOperateCommand.setCouponCardId(cusOrder.getCouponsId());
            BigDecimal needOperateAmount = cusOrder.getDeliveryFee();
            accountAmountOperateCommand.setNeedOperateAmount(needOperateAmount);
            accountService.unFreezeAccountAmount(accountAmountOperateCommand);
        }

        // 订单已关联优惠券的进行退回
        if (cusOrder.getCouponsId() != null && cusOrder.getCouponsId() > 0L) {
            // The order-level coupon is unlocked only when its id is positive; coupons held by
            // delivery orders are unlocked in cancelCapacityOrderByList.
            couponService.unlockCouponCardById(cusOrder.getCouponsId());
        }
    }


    /**
     * 1. 通过平台单号获取配送单记录
     * 2. 按订单号加锁后，根据状态分发处理
     *
     *
     * @param orderStatusChangeCommand
     */
    @Override
    public void orderStatusChange(OrderStatusChangeCommand orderStatusChangeCommand) {
        // Entry point for capacity status callbacks. It resolves the order, serializes work per
        // order number, and hands each target status to its own handler.
        log.info("======【接受订单状态转换{}】======", orderStatusChangeCommand);

        // 不处理待发单和骑手已到店状态
        if (CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value.equals(orderStatusChangeCommand.getOrderStatus())
                || CustomerOrderStatusEnum.RIDER_ARRIVED.value.equals(orderStatusChangeCommand.getOrderStatus())
        ) {
            // These two statuses are ignored, so callbacks carrying them change nothing.
            return;
        }
        // 通过配送单获取 业务订单
        assert orderStatusChangeCommand.getPlatOrderNo() != null;
        // The first lookup is made only to learn the order number for the lock key. The delivery
        // order is re-read after locking, because another callback may have changed it while this
        // one waited.
        DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByPlatOrderNo(orderStatusChangeCommand.getPlatOrderNo());
        // 数据异常
        if (deliveryOrder == null) {
            // An unknown platform order number is logged and dropped, with no retry.
            log.warn("根据配送单号查询数据异常，配送单号：{}", orderStatusChangeCommand.getPlatOrderNo());
            return;
        }

        String orderNo = deliveryOrder.getCustomerOrderNo();

        Lock orderLock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + orderNo);//按订单号加分布式锁
        try { 
    		orderLock.lock();
    		
    		CustomerOrder order = this.selectCustomerOrderByOrderNo(orderNo);
            deliveryOrder = deliveryOrderService.selectDeliveryOrderByPlatOrderNo(orderStatusChangeCommand.getPlatOrderNo());
    		if (null == order) {
                log.warn("订单号错误");
                return;
            }
            // Once the order is bound to one capacity, a callback from any other capacity only
            // cancels that capacity's delivery order, without a penalty.
            if (order.getDistributionPlatformId() != null && !order.getDistributionPlatformId().equals(deliveryOrder.getDistributionPlatformId())) {
                // 如果配送单的承运商与当前订单的承运商不一致，则取消此配送单
                List<DeliveryOrder> deliveryOrders = new ArrayList<>();
                deliveryOrders.add(deliveryOrder);
                this.cancelCapacityOrderByList(order, deliveryOrders, OrderCancelReasonEnum.OTHER, false);
                return;
            }
    		// Completed orders ignore all further callbacks.
    		if (order.getStatus().equals(CustomerOrderStatusEnum.COMPLETED.value)) {
                return;
            }
    		if (order.getStatus().equals(CustomerOrderStatusEnum.CANCELLED.value)) {
                // 来趣下单的订单已取消时，按配送平台取消处理
                if (CapacityTypeEnum.LAIQU.id.equals(order.getDeliveryDemandPlatformId())) {
                    log.info("来趣回调订单取消，原因为：骑手反馈订单异常");
                    CancelCustomerOrderCommand cancelCustomerOrderCommand = new CancelCustomerOrderCommand();
                    cancelCustomerOrderCommand.setCancelType(OrderCancelTypeEnum.DELIVERY_PLATFORM.value);
                    cancelCustomerOrderCommand.setOrderNo(order.getOrderNo());
                    cancelCustomerOrderCommand.setReason("骑手反馈订单异常");
                    cancelCustomerOrderCommand.setTakeOut(false);
                    // 取消订单
                    this.cancelCustomerOrder(cancelCustomerOrderCommand);
                }
                return;
            }
    		
    		// A status that maps to no enum value is logged and dropped.
    		CustomerOrderStatusEnum customerOrderStatusEnum = CustomerOrderStatusEnum.getByValue(orderStatusChangeCommand.getOrderStatus());

            if (customerOrderStatusEnum == null) {
                log.error("未知状态，{}...", orderStatusChangeCommand.getOrderStatus());
                return;
            }

            // Each handler checks the order's current status itself and returns without changes
            // when the move is not allowed.
            switch (customerOrderStatusEnum) {
                case WAIT_PICKUP:
                    doDispatcherWaitPickup(orderStatusChangeCommand, order, deliveryOrder);
                    break;

                case IN_DELIVERY:
                    doDispatcherInDelivery(orderStatusChangeCommand, order, deliveryOrder);
                    break;

                case COMPLETED:
                    doCompleted(orderStatusChangeCommand, order, deliveryOrder);
                    break;

                case CANCELLED:
                    doCancelled(orderStatusChangeCommand, order, deliveryOrder);
                    break;

                default:
                    log.error("未知状态，{}...", orderStatusChangeCommand.getOrderStatus());
                    break;
            }
    		
		} finally {
			orderLock.unlock();
		}
        
    }

    /**
     * 更换配送员
     *
     * @param orderStatusChangeCommand
     * @param order
     * @param deliveryOrder
     */
    private void transferDispatcher(OrderStatusChangeCommand orderStatusChangeCommand, CustomerOrder order, DeliveryOrder deliveryOrder) {
        // Handles a repeated pick-up or in-delivery callback as a possible rider change. Rider
        // details come from the callback when both name and phone are present, otherwise from a
        // capacity refresh.
        String deliveryName;
        String deliveryPhone;
        if (StringUtils.isNotBlank(orderStatusChangeCommand.getDeliveryName()) && StringUtils.isNotBlank(orderStatusChangeCommand.getDeliveryPhone())) {
            deliveryName = orderStatusChangeCommand.getDeliveryName();
            deliveryPhone = orderStatusChangeCommand.getDeliveryPhone();
        } else {
            // 承运商配送员信息查询
            RefreshOrderStatusVo refreshOrderStatusVo =
                    this.refreshOrderStatus(order, deliveryOrder);
            if (refreshOrderStatusVo == null) {
                log.warn("刷新订单未获取到结果，配送单号：{}", deliveryOrder.getPlatOrderNo());
                return;
            }
            deliveryName = refreshOrderStatusVo.getOperatorName();
            deliveryPhone = refreshOrderStatusVo.getOperatorPhone();
        }

        // 不相同则更换
        if (StringUtils.isNotBlank(deliveryOrder.getDeliveryName()) && StringUtils.isNotBlank(deliveryOrder.getDeliveryPhone())
                && (!deliveryOrder.getDeliveryName().equals(deliveryName) || !deliveryOrder.getDeliveryPhone().equals(deliveryPhone))) {
            // 更新配送单的配送员信息
            DeliveryOrder transferDeliveryOrder = new DeliveryOrder();
            // Only the rider columns are updated. Then a transfer message, an app push and a
            // store-device broadcast follow.
            transferDeliveryOrder.setId(deliveryOrder.getId());
            transferDeliveryOrder.setDeliveryName(deliveryName);
            transferDeliveryOrder.setDeliveryPhone(deliveryPhone);
            deliveryOrderService.updateById(transferDeliveryOrder);

            // 发送转单消息
            RiderTransferOrderCommand riderTransferOrderCommand = new RiderTransferOrderCommand();
            riderTransferOrderCommand.setDeliveryOrderNumber(deliveryOrder.getCustomerOrderNo());
            riderTransferOrderCommand.setDistributionPlatformId(deliveryOrder.getDistributionPlatformId());
            // 配送 配送员 新
            riderTransferOrderCommand.setDispatcherName(deliveryName);
            riderTransferOrderCommand.setDispatcherPhone(deliveryPhone);
            riderTransferOrderCommand.setDeliveryDemandPlatformEnum(DeliveryDemandPlatformEnum.getByValue(
                    order.getDeliveryDemandPlatformId()));
            //发送消息
            riderTransferOrderProducer.send("TOPIC_CUSTOMER_ORDER","TAGS_RIDER_TRANSFER_ORDER",riderTransferOrderCommand);

            // 转单推送
            jPushUtil.send(order.getCustomerId(), order.getStoreId(), AudioBroadcastTypeEnum.TRANSFER_ORDER, deliveryOrder.getCustomerOrderNo());

            // 转单语音播报
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            deviceBroadcastCommand.setStoreId(order.getStoreId());
            deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.TRANSFER_ORDER);
            deviceBroadcastCommand.setOriginId(deliveryOrder.getCustomerOrderNo());
            deviceService.audioBroadcast(deviceBroadcastCommand);
        }
    }

    /**
     * 处理接单/待取货
     * @param orderStatusChangeCommand
     */
    private void doDispatcherWaitPickup(OrderStatusChangeCommand orderStatusChangeCommand,CustomerOrder order, DeliveryOrder deliveryOrder) {

        // Accepts the pick-up status only from waiting-for-taker, or from pick-up itself, where it
        // is treated as a transfer.
        if(!order.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value) && !order.getStatus().equals(CustomerOrderStatusEnum.WAIT_PICKUP.value)){
            log.warn("订单状态不可变更，接收状态：{}，订单状态：{}",CustomerOrderStatusEnum.WAIT_PICKUP.value,order.getStatus());
            return;
        }

        if(order.getStatus().equals(CustomerOrderStatusEnum.WAIT_PICKUP.value)){
            //已是待取货状态，按转单处理
            transferDispatcher(orderStatusChangeCommand,order,deliveryOrder);
            return;
        }

        // The capacity is queried again to confirm the take before any money is frozen.
        RefreshOrderStatusVo refreshOrderStatusVo = refreshOrderStatus(order,deliveryOrder);

        if(refreshOrderStatusVo == null){
            log.warn("刷新订单未获取到结果，配送单号：{}",deliveryOrder.getPlatOrderNo());
            return;
        }

        // If the capacity already reports the order cancelled, the order is written back as
        // WAIT_ORDER_TAKING, so the dispatch cycle and the half-hour cancel still apply to it.
        if(refreshOrderStatusVo.getOrderStatus().value.equals(CustomerOrderStatusEnum.CANCELLED.value)){
            log.warn("通知待取货状态，查询结果为已取消，配送单号：{}",deliveryOrder.getPlatOrderNo());
            order.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
            this.updateById(order);
            return;
        }

        if(null != refreshOrderStatusVo.getDiscountAmount()){
            deliveryOrder.setDiscountAmount(refreshOrderStatusVo.getDiscountAmount());
        }

        //更新配送员信息
        if(null == orderStatusChangeCommand.getDeliveryName() && null == orderStatusChangeCommand.getDeliveryPhone()){
            // The refreshed rider details are used only when the callback carries neither a name
            // nor a phone; if it carries either one, both are taken from the callback.
            deliveryOrder.setDeliveryName(refreshOrderStatusVo.getOperatorName());
            deliveryOrder.setDeliveryPhone(refreshOrderStatusVo.getOperatorPhone());
        } else {
            deliveryOrder.setDeliveryName(orderStatusChangeCommand.getDeliveryName());
            deliveryOrder.setDeliveryPhone(orderStatusChangeCommand.getDeliveryPhone());
        }

        deliveryOrder.setStatus(CustomerOrderStatusEnum.WAIT_PICKUP.value);
        deliveryOrder.setPlatOrderNo(orderStatusChangeCommand.getPlatOrderNo());
        deliveryOrder.setDeliveryId(orderStatusChangeCommand.getDeliveryId());
        deliveryOrderService.updateById(deliveryOrder);
        this.saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, deliveryOrder.getStatus());

        // Binding the order to this capacity here is what later callbacks compare against, both in
        // orderStatusChange and in doCancelled.
        order.setDistributionPlatformId(deliveryOrder.getDistributionPlatformId());
        if(deliveryOrder.getCouponsId() != null){
            order.setCouponsId(deliveryOrder.getCouponsId());
        }
        Customer customer = customerService.getById(order.getCustomerId());
        Capacity capacity = capacityService.getById(deliveryOrder.getDistributionPlatformId());
        CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(capacity.getCapacityTypeId());

        // 运力优惠券标识非0或为自有运力时，不计算优惠券并解锁已占用的优惠券
        Long calCouponsId = order.getCouponsId();
        // When this capacity cannot take coupons, or is the customer's own, the order-level coupon
        // is unlocked. Its column is cleared with an explicit set, because MyBatis-Plus updateById
        // skips null fields by default.
        if (0 != capacity.getCanUseCoupon() || CapacityFlagEnum.OWN.flag.equals(deliveryOrder.getIzOwnCapacity())) {
            calCouponsId = null;
            if (order.getCouponsId() != null && order.getCouponsId() > 0L) {
                couponService.unlockCouponCardById(order.getCouponsId());
                order.setCouponsId(null);
                LambdaUpdateWrapper<CustomerOrder> lambdaUpdateWrapper = new LambdaUpdateWrapper<>();
                lambdaUpdateWrapper.set(CustomerOrder::getCouponsId, null);
                lambdaUpdateWrapper.eq(CustomerOrder::getId, order.getId());
                this.update(lambdaUpdateWrapper);
            }
        }

        // There are three fee sources, tried in order: fees already stored on the delivery order
        // at send time; fees recomputed from the capacity's reported amount; and finally the
        // estimated price.
        if (deliveryOrder.getDeliveryFee() != null) {
            order.setAddFee(deliveryOrder.getAddPrice());
            order.setServiceFee(deliveryOrder.getServicePrice());
            order.setDispatchFee(deliveryOrder.getDispatchFee());
            order.setCouponDiscountAmount(deliveryOrder.getCouponDiscountAmount());
            order.setDeliveryFee(deliveryOrder.getDeliveryFee());
            order.setTip(deliveryOrder.getTipAmount());
        } else if (null != refreshOrderStatusVo.getOrderAmount()) {
            BigDecimal deliverAmount = refreshOrderStatusVo.getOrderAmount();
            CapacityFlagEnum capacityFlagEnum = CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity());
            AddPriceCommand addPriceCommand = new AddPriceCommand();
            addPriceCommand.setCustomerId(order.getCustomerId());
            addPriceCommand.setAgentId(customer.getAffiliatedAgentId());
            addPriceCommand.setCategoryId(order.getGoodsTypeId());
            try {
                CustomerAddress customerAddress = JSONObject.parseObject(order.getReceiveAddressInfo(), CustomerAddress.class);
                addPriceCommand.setReceiveCode(customerAddress.getCode());
            } catch(Exception e){
                log.error("加价参数处理错误,{}",order.getReceiveAddressInfo());
            }
            addPriceCommand.setCapacityId(deliveryOrder.getDistributionPlatformId());
            if(StringUtils.isNotBlank(deliveryOrder.getTotalDistance())){
                addPriceCommand.setDistance(new BigDecimal(deliveryOrder.getTotalDistance()).longValue());
            }
            PriceProcessingVO priceProcessingVO = valuationRulesService.calculation(deliverAmount,capacityTypeEnum,capacityFlagEnum,addPriceCommand,calCouponsId, deliveryOrder.getTipAmount());
            order.setAddFee(priceProcessingVO.getAddFee());
            order.setServiceFee(priceProcessingVO.getServiceFee());
            order.setDispatchFee(priceProcessingVO.getDispatchFee());
            order.setCouponDiscountAmount(priceProcessingVO.getCouponDiscountFee());
            order.setDeliveryFee(priceProcessingVO.getDeliveryFee());
            order.setTip(deliveryOrder.getTipAmount());
        } else {
            // In the estimate fallback, the tip is taken out of the dispatch fee only for capacity
            // types marked as adding tips. For example, an estimate of 12 with a tip of 2 gives a
            // dispatch fee of 10.
            BigDecimal deliverAmount = deliveryOrder.getEstimatedPrice();
            order.setDeliveryFee(deliverAmount);
            if (order.getTip() != null && capacityTypeEnum.izAddTip) {
                order.setDispatchFee(deliverAmount.subtract(order.getTip()));
            } else {
                order.setDispatchFee(deliverAmount);
            }
        }

        //冻结商户资金
        if(CapacityFlagEnum.PLATFROM.flag.equals(deliveryOrder.getIzOwnCapacity())){
            // Platform capacity freezes the full delivery fee. Own capacity freezes only a
            // positive service fee, which matches the amount cancelCustomerOrder later releases.
            AccountAmountOperateCommand accountAmountOperateCommand = new AccountAmountOperateCommand();
            accountAmountOperateCommand.setAccountPhone(customer.getPhoneNum());
            accountAmountOperateCommand.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
            accountAmountOperateCommand.setBusinessNumber(order.getOrderNo());
            accountAmountOperateCommand.setCouponCardId(order.getCouponsId());
            BigDecimal needOperateAmount = order.getDeliveryFee();
            accountAmountOperateCommand.setNeedOperateAmount(needOperateAmount);
            accountService.freezeAccountAmount(accountAmountOperateCommand);
        } else if (CapacityFlagEnum.OWN.flag.equals(deliveryOrder.getIzOwnCapacity()) &&  order.getServiceFee() != null
                && BigDecimal.ZERO.compareTo(order.getServiceFee()) < 0) {
            AccountAmountOperateCommand accountAmountOperateCommand = new AccountAmountOperateCommand();
            accountAmountOperateCommand.setAccountPhone(customer.getPhoneNum());
            accountAmountOperateCommand.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
            accountAmountOperateCommand.setBusinessNumber(order.getOrderNo());
            accountAmountOperateCommand.setCouponCardId(order.getCouponsId());
            BigDecimal needOperateAmount = order.getServiceFee();
            accountAmountOperateCommand.setNeedOperateAmount(needOperateAmount);
            accountService.freezeAccountAmount(accountAmountOperateCommand);
        }

        //设置接单时间
        if(order.getReceiveTime() == null){
            // The receive time is set only by the first take, so a later re-take keeps the
            // original time.
            order.setReceiveTime(new Date());
        }

        //取消所有其他订单
        List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNoAndFilterPlatOrderNo(deliveryOrder.getCustomerOrderNo(), deliveryOrder.getPlatOrderNo());
        // All other delivery orders of this order are cancelled without a penalty, leaving only
        // the one that was taken.
        cancelCapacityOrderByList(order, deliveryOrderList, OrderCancelReasonEnum.OTHER, false);

        // The order status is written only after the fees, the money freeze and the rival
        // cancellations are done.
        order.setStatus(orderStatusChangeCommand.getOrderStatus());
        this.updateById(order);
        this.saveOrderHistory(order.getId(), OrderTypeEnum.CUSTOMER_ORDER.value, orderStatusChangeCommand.getOrderStatus());

        DeliveryOrderEventCommand deliveryOrderEventCommand = new DeliveryOrderEventCommand();
        deliveryOrderEventCommand.setDeliveryOrderNumber(order.getOrderNo());
        deliveryOrderEventCommand.setDispatcherFee(order.getDeliveryFee());
        deliveryOrderEventCommand.setDistributionPlatformId(capacity.getCapacityTypeId());
        deliveryOrderEventCommand.setDispatcherName(deliveryOrder.getDeliveryName());
        deliveryOrderEventCommand.setDispatcherPhone(deliveryOrder.getDeliveryPhone());
        if(StringUtils.isNotBlank(deliveryOrder.getTotalDistance())){
            try {
                // intValue truncates the distance, so "3500.9" is reported as 3500; an unparsable
                // distance is only logged.
                deliveryOrderEventCommand.setDistance(new BigDecimal(deliveryOrder.getTotalDistance()).intValue());
            } catch(Exception e){
                log.warn("总距离转换异常");
                e.printStackTrace();
            }
        }
        orderNotificationDeliveryDemandPlatformProducer.send("TOPIC_CUSTOMER_ORDER" , "TAGS_ORDER_NOTIFICATION_DELIVERY_DEMAND_PLATFORM", deliveryOrderEventCommand);

        //语音播报
        jPushUtil.send(order.getCustomerId(), order.getStoreId(), AudioBroadcastTypeEnum.RIDER_RECEIVE_ORDER, order.getOrderNo());

        DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
        deviceBroadcastCommand.setStoreId(order.getStoreId());
        deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.RIDER_RECEIVE_ORDER);
        deviceBroadcastCommand.setOriginId(order.getOrderNo());
        String text;
        // Demand-platform id 0 is spoken as "手动订单" (manual order) followed by the pick-up number,
        // for example "手动订单7". Any other id is spoken as the platform enum's name followed by the
        // pick-up number, or the number alone when the id is unknown.
        if (0 != order.getDeliveryDemandPlatformId().longValue()) {
            DeliveryDemandPlatformEnum deliveryDemandPlatformEnum = DeliveryDemandPlatformEnum.getByValue(order.getDeliveryDemandPlatformId());
            text = (deliveryDemandPlatformEnum != null ? deliveryDemandPlatformEnum.name : "") + order.getPickUpNumber();
        } else {
            text = "手动订单" + order.getPickUpNumber();
        }
        deviceBroadcastCommand.setText(text);
        deviceService.audioBroadcast(deviceBroadcastCommand);
    }

    /**
     * 配送中处理
     * @param orderStatusChangeCommand
     * @param order
     * @param deliveryOrder
     */
    private void doDispatcherInDelivery(OrderStatusChangeCommand orderStatusChangeCommand,CustomerOrder order, DeliveryOrder deliveryOrder) {

        // Accepts the in-delivery status only from pick-up, or from in-delivery itself, where it
        // is treated as a transfer.
        if(!order.getStatus().equals(CustomerOrderStatusEnum.WAIT_PICKUP.value) && !order.getStatus().equals(CustomerOrderStatusEnum.IN_DELIVERY.value)){
            log.warn("订单状态不可变更，接收状态：{}，订单状态：{}",CustomerOrderStatusEnum.IN_DELIVERY.value,order.getStatus());
            return;
        }

        if(order.getStatus().equals(CustomerOrderStatusEnum.IN_DELIVERY.value)){
            //已是配送中状态，按转单处理
            transferDispatcher(orderStatusChangeCommand,order,deliveryOrder);
            return;
        }

        // Fills in the rider details before the delivery order is saved, so the notification below
        // carries them.
        setDispatcherInfo(orderStatusChangeCommand,order,deliveryOrder);

        deliveryOrder.setStatus(orderStatusChangeCommand.getOrderStatus());
        deliveryOrderService.updateById(deliveryOrder);
        saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value,deliveryOrder.getStatus());

        // The send time is set only by the first in-delivery change.
        if(order.getSendTime() == null){
            order.setSendTime(new Date());
        }

        order.setStatus(orderStatusChangeCommand.getOrderStatus());
        this.updateById(order);
        this.saveOrderHistory(order.getId(),OrderTypeEnum.CUSTOMER_ORDER.value,orderStatusChangeCommand.getOrderStatus());

        // Uses the capacity bound to the order, which doDispatcherWaitPickup set when the order
        // was taken.
        Capacity capacity = capacityService.getById(order.getDistributionPlatformId());

        DeliveryOrderEventCommand deliveryOrderEventCommand = new DeliveryOrderEventCommand();
        deliveryOrderEventCommand.setDeliveryOrderNumber(order.getOrderNo());
        deliveryOrderEventCommand.setDispatcherFee(order.getDeliveryFee());
        deliveryOrderEventCommand.setDistributionPlatformId(capacity.getCapacityTypeId());
        deliveryOrderEventCommand.setDispatcherName(deliveryOrder.getDeliveryName());
        deliveryOrderEventCommand.setDispatcherPhone(deliveryOrder.getDeliveryPhone());
        if(StringUtils.isNotBlank(deliveryOrder.getTotalDistance())){
            try {
                deliveryOrderEventCommand.setDistance(new BigDecimal(deliveryOrder.getTotalDistance()).intValue());
            } catch(Exception e){
                log.error("总距离转换异常");
                e.printStackTrace();
            }
        }
        orderNotificationDeliveryDemandPlatformProducer.send("TOPIC_CUSTOMER_ORDER" , "TAGS_CUSTOMER_ORDER_IN_DELIVERY", deliveryOrderEventCommand);

    }

    /**
     * 完成订单
     * @param orderStatusChangeCommand
     * @param order
     */
    private void doCompleted(OrderStatusChangeCommand orderStatusChangeCommand, CustomerOrder order, DeliveryOrder deliveryOrder) {
        // Completion is accepted only from in-delivery; orderStatusChange already drops callbacks
        // for orders that are completed.
        if (!order.getStatus().equals(CustomerOrderStatusEnum.IN_DELIVERY.value)) {
            log.warn("订单状态不可变更，接收状态：{}，订单状态：{}", CustomerOrderStatusEnum.COMPLETED.value, order.getStatus());
            return;
        }
        // 对接人员信息
        setDispatcherInfo(orderStatusChangeCommand, order, deliveryOrder);
        Customer customer = customerService.getById(order.getCustomerId());
        // 当订单是平台运力时，在执行完成后，才会扣减余额
        if (CapacityFlagEnum.PLATFROM.flag.equals(deliveryOrder.getIzOwnCapacity())) {
            // Platform capacity settles the frozen delivery fee, with the tip passed as the fee
            // amount, or zero when there is no tip.
            AccountAmountOperateCommand accountAmountOperateCommand = new AccountAmountOperateCommand();
            accountAmountOperateCommand.setAccountPhone(customer.getPhoneNum());
            accountAmountOperateCommand.setAccountType((byte) AccountTypeEnum.CUSTOMER.value.intValue());
            accountAmountOperateCommand.setBusinessNumber(order.getOrderNo());
            accountAmountOperateCommand.setCouponCardId(order.getCouponsId());
            accountAmountOperateCommand.setNeedOperateAmount(order.getDeliveryFee());
            if (null != order.getTip()) {
                accountAmountOperateCommand.setFeeAmount(order.getTip());
            }
            else {
                accountAmountOperateCommand.setFeeAmount(BigDecimal.valueOf(0L));
            }
            accountService.cutDownAccountFreezeAmount(accountAmountOperateCommand);
        } else if (CapacityFlagEnum.OWN.flag.equals(deliveryOrder.getIzOwnCapacity())) {
            // 自有运力，需要支付服务费
            if (null != order.getServiceFee() && BigDecimal.ZERO.compareTo(order.getServiceFee()) < 0) {
                // Own capacity settles only the delivery order's service price, and only when the
                // order's service fee is positive, matching what was frozen when the order was
                // taken.
                AccountAmountOperateCommand accountAmountOperateCommand = new AccountAmountOperateCommand();
                accountAmountOperateCommand.setAccountPhone(customer.getPhoneNum());
                accountAmountOperateCommand.setAccountType((byte) AccountTypeEnum.CUSTOMER.value.intValue());
                accountAmountOperateCommand.setBusinessNumber(order.getOrderNo());
                accountAmountOperateCommand.setCouponCardId(order.getCouponsId());
                accountAmountOperateCommand.setNeedOperateAmount(deliveryOrder.getServicePrice());
                accountService.cutDownAccountFreezeAmount(accountAmountOperateCommand);
            }
        }
        // 向运力平台发送订单完成请求，失败不影响后续处理
        try {
            // Any failure while telling the capacity the order is finished is printed and ignored,
            // so settlement and status updates still go ahead.
            CapacityFinishOrderCommand command = new CapacityFinishOrderCommand();
            command.setCapacityId(deliveryOrder.getDistributionPlatformId());
            command.setPlatOrderNo(deliveryOrder.getPlatOrderNo());
            command.setStoreId(order.getStoreId());
            command.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
            capacityService.finishOrder(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 推送一拍即合订单完成消息
        DoneOrderEventCommand doneOrderEventCommand = new DoneOrderEventCommand();
        // The one-touch completion message and the commission message are sent before the status
        // rows are written.
        doneOrderEventCommand.setDeliveryOrderNumber(order.getOrderNo());
        oneTouchOrderCompleteProducer.send("TOPIC_CUSTOMER_ORDER",
                "TAGS_ONE_TOUCH_ORDER_COMPLETE", doneOrderEventCommand);
        // 发送计算订单分润信息
        CommissionRuleEventCommand command = new CommissionRuleEventCommand();
        command.setOrderId(order.getOrderNo());
        calculateCommissionProducer.send("TOPIC_CUSTOMER_ORDER",
                "TAGS_CALCULATE_ORDER_COMMISSION", command);

        // Statuses are written last: first the delivery order with its history row, then the order
        // with its end time and history row.
        deliveryOrder.setStatus(orderStatusChangeCommand.getOrderStatus());
        deliveryOrderService.updateById(deliveryOrder);

        // 存订单操作轨迹
        saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, deliveryOrder.getStatus());
        // 更新自拍订单状态
        order.setEndTime(new Date());
        order.setStatus(orderStatusChangeCommand.getOrderStatus());
        updateById(order);
        // 存订单操作轨迹
        saveOrderHistory(order.getId(), OrderTypeEnum.CUSTOMER_ORDER.value, orderStatusChangeCommand.getOrderStatus());
    }

    /**
     * 完成取消订单
     * @param orderStatusChangeCommand
     * @param order
     */
    private void doCancelled(OrderStatusChangeCommand orderStatusChangeCommand, CustomerOrder order, DeliveryOrder deliveryOrder) {
        // 如果存在保留订单，则对非当前运力的运力不进行处理，只对运力订单状态进行变更
        if (!deliveryOrder.getDistributionPlatformId().equals(order.getDistributionPlatformId())) {
            // A cancellation from a capacity the order is not bound to only updates that delivery
            // order's status and history.
            deliveryOrder.setStatus(orderStatusChangeCommand.getOrderStatus());
            deliveryOrderService.updateById(deliveryOrder);
            // 存订单操作轨迹
            saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, deliveryOrder.getStatus());
            return;
        }

        // 是否达达骑手取消，是则需进行确认取消
        boolean dadaCancelOrderFlag = orderStatusChangeCommand.isDadaCancelOrderFlag();
        // When the command's rider-cancel flag is set, the capacity is told that the cancellation
        // is accepted (isConfirm 1) before the local state changes.
        if (dadaCancelOrderFlag) {
            DaDaAgreeCancelOrderCommand daDaAgreeCancelOrderCommand = new DaDaAgreeCancelOrderCommand();
            if (StringUtils.isNotBlank(deliveryOrder.getDeliveryOrderNo())) {
                daDaAgreeCancelOrderCommand.setOrderId(deliveryOrder.getDeliveryOrderNo());
            } else {
                daDaAgreeCancelOrderCommand.setOrderId(order.getOrderNo());
            }
            daDaAgreeCancelOrderCommand.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
            daDaAgreeCancelOrderCommand.setStoreId(order.getStoreId());
            daDaAgreeCancelOrderCommand.setCapacityId(deliveryOrder.getDistributionPlatformId());
            // 1-同意取消
            daDaAgreeCancelOrderCommand.setIsConfirm(1);
            capacityService.agreeDaDaRiderCancelOrder(daDaAgreeCancelOrderCommand);
        }
        Capacity capacity = capacityService.getById(deliveryOrder.getDistributionPlatformId());
        String name = CapacityTypeEnum.idOf(capacity.getCapacityTypeId()).name;
        // 运力类订单，有接单信息，但是被取消了
        order.setIzAbnormal(IzAbnormalEnum.ABNORMAL.value);
        // The capacity type name is formatted into the reason template and stored with the
        // abnormal flag.
        String reason = AbnormalReasonEnum.CANCELLED_AFTER_RECEIVING_THE_ORDER.reason;
        String s = String.format(reason, name);
        order.setAbnormalReason(s);
        this.updateById(order);
        deliveryOrder.setStatus(orderStatusChangeCommand.getOrderStatus());
        deliveryOrderService.updateById(deliveryOrder);
        // 存订单操作轨迹
        saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, deliveryOrder.getStatus());

        // 运力取消，做自拍单取消处理
        // 取消自拍订单
        CancelCustomerOrderCommand cancelOrderCommand = new CancelCustomerOrderCommand();
        // Cancelling the order releases the frozen money and the coupon. Then come the one-touch
        // cancel message, the app push and the device broadcast.
        cancelOrderCommand.setOrderNo(order.getOrderNo());
        cancelOrderCommand.setCancelType(OrderCancelTypeEnum.DELIVERY_PLATFORM.value); // 物流平台取消订单
        cancelOrderCommand.setReason(orderStatusChangeCommand.getCancelRemark());
        cancelCustomerOrder(cancelOrderCommand);
        cancelOneTouchOrder(order);
        // 极光推送：骑手取消
        jPushUtil.send(order.getCustomerId(), order.getStoreId(), AudioBroadcastTypeEnum.CANCEL_BY_RIDER, order.getOrderNo());
        // 门店设备语音播报
        DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
        deviceBroadcastCommand.setStoreId(order.getStoreId());
        deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.CANCEL_BY_RIDER);
        deviceBroadcastCommand.setOriginId(order.getOrderNo());
        deviceService.audioBroadcast(deviceBroadcastCommand);
    }

    /**
     * 对接人员信息
     * @param orderStatusChangeCommand
     * @param order
     */
    private void setDispatcherInfo(OrderStatusChangeCommand orderStatusChangeCommand, CustomerOrder order, DeliveryOrder deliveryOrder) {
        // Callback values win when both name and phone are present. Otherwise the capacity is
        // asked only when both stored values are blank, and any stored details are kept.
        if (StringUtils.isNotBlank(orderStatusChangeCommand.getDeliveryName()) && StringUtils.isNotBlank(orderStatusChangeCommand.getDeliveryPhone())) {
            deliveryOrder.setDeliveryName(orderStatusChangeCommand.getDeliveryName());
            deliveryOrder.setDeliveryPhone(orderStatusChangeCommand.getDeliveryPhone());
        } else if (StringUtils.isBlank(deliveryOrder.getDeliveryName()) && StringUtils.isBlank(deliveryOrder.getDeliveryPhone())) {
            RefreshOrderStatusVo refreshOrderStatusVo = refreshOrderStatus(order, deliveryOrder);
            if (null != refreshOrderStatusVo) {
                deliveryOrder.setDeliveryName(refreshOrderStatusVo.getOperatorName());
                deliveryOrder.setDeliveryPhone(refreshOrderStatusVo.getOperatorPhone());
            }
        }
    }

    @Override
    public FindRiderLocationInfoVO findRiderLocationInfo(String orderNo) {
        FindRiderLocationInfoVO findRiderLocationInfoVO = new FindRiderLocationInfoVO();
        CustomerOrder customerOrder = selectCustomerOrderByOrderNo(orderNo);
        if (customerOrder != null && customerOrder.getDistributionPlatformId() != null) {
            DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(orderNo, customerOrder.getDistributionPlatformId());
            if (deliveryOrder != null) {
                Capacity capacity = capacityService.getById(deliveryOrder.getDistributionPlatformId());
                setLatLng(findRiderLocationInfoVO, deliveryOrder, customerOrder);
                findRiderLocationInfoVO.setDeliveryName(deliveryOrder.getDeliveryName());
                findRiderLocationInfoVO.setDeliveryPhone(deliveryOrder.getDeliveryPhone());
                findRiderLocationInfoVO.setDistributionPlatformId(capacity.getCapacityTypeId());
            }
        }
        return findRiderLocationInfoVO;
    }

    @Override
    public RefreshOrderStatusVo refreshOrderStatus(String orderNo) {
        // Returns null when the order does not exist, is not yet bound to a capacity, or has no
        // delivery order for that capacity.
        CustomerOrder customerOrder = selectCustomerOrderByOrderNo(orderNo);
        if (customerOrder != null && customerOrder.getDistributionPlatformId() != null) {
            DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(orderNo, customerOrder.getDistributionPlatformId());
            if (deliveryOrder != null) {
                return this.refreshOrderStatus(customerOrder, deliveryOrder);
            }
        }
        return null;
    }

    /**
     * 刷新订单状态
     * @param customerOrder
     * @param deliveryOrder
     * @return
     */
    private RefreshOrderStatusVo refreshOrderStatus(CustomerOrder customerOrder, DeliveryOrder deliveryOrder) {
        // Builds the capacity status query. The delivery order's own number is preferred over the
        // customer order number; cancellation, creation, addTip and the location lookup use the
        // same rule.
        RefreshCapacityOrderStatusCommand refreshCapacityOrderStatusCommand = new RefreshCapacityOrderStatusCommand();
        refreshCapacityOrderStatusCommand.setCapacityId(deliveryOrder.getDistributionPlatformId());
        refreshCapacityOrderStatusCommand.setDeliveryId(deliveryOrder.getDeliveryId());
        // 存在运力订单号deliveryOrderNo时优先使用，否则使用自拍订单号
        if (StringUtils.isNotBlank(deliveryOrder.getDeliveryOrderNo())) {
            refreshCapacityOrderStatusCommand.setOrderNo(deliveryOrder.getDeliveryOrderNo());
        } else {
            refreshCapacityOrderStatusCommand.setOrderNo(customerOrder.getOrderNo());
        }
        refreshCapacityOrderStatusCommand.setPlatOrderNo(deliveryOrder.getPlatOrderNo());
        refreshCapacityOrderStatusCommand.setCustomerId(customerOrder.getCustomerId());
        refreshCapacityOrderStatusCommand.setStoreId(customerOrder.getStoreId());
        refreshCapacityOrderStatusCommand.setValuationInfo(deliveryOrder.getValuationInfo());
        refreshCapacityOrderStatusCommand.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
        return capacityService.refreshOrder(refreshCapacityOrderStatusCommand);
    }



    @Override
    public String saveOneTouchOrder(SaveOneTouchOrderCommand saveOneTouchOrderCommand) {
        CustomerOrder order = new CustomerOrder();
        log.info("===============来自qrs正确参数：{}",saveOneTouchOrderCommand);
        // Copies same-named properties from the command. The address objects are then stored as
        // JSON strings in the order's address columns.
        BeanUtils.copyProperties(saveOneTouchOrderCommand, order);
        log.info("==============xyz乱复制后参数：{}",order);
        CustomerAddress sendAddressInfo = saveOneTouchOrderCommand.getSendAddressInfo();
        CustomerAddress receiveAddressInfo = saveOneTouchOrderCommand.getReceiveAddressInfo();


        String sendAdd = JSONObject.toJSON(sendAddressInfo).toString();
        String receiveAdd = JSONObject.toJSON(receiveAddressInfo).toString();
        order.setSendAddressInfo(sendAdd);
        order.setReceiveAddressInfo(receiveAdd);

        ValuationQuery valuationQuery = new ValuationQuery();
        valuationQuery.setCustomerId(saveOneTouchOrderCommand.getCustomerId());
        valuationQuery.setStoreId(saveOneTouchOrderCommand.getStoreId());
        valuationQuery.setDeliveryDemandPlatformId(saveOneTouchOrderCommand.getDeliveryDemandPlatformId());

        AddressQuery sendAddQuery = new AddressQuery();
        sendAddQuery.setLongitude(saveOneTouchOrderCommand.getSendAddressInfo().getLongitude());
        sendAddQuery.setLatitude(saveOneTouchOrderCommand.getSendAddressInfo().getLatitude());
        sendAddQuery.setCode(saveOneTouchOrderCommand.getSendAddressInfo().getCode());
        AddressQuery receiveAddQuery = new AddressQuery();
        receiveAddQuery.setLongitude(saveOneTouchOrderCommand.getReceiveAddressInfo().getLongitude());
        receiveAddQuery.setLatitude(saveOneTouchOrderCommand.getReceiveAddressInfo().getLatitude());
        receiveAddQuery.setCode(saveOneTouchOrderCommand.getReceiveAddressInfo().getCode());
        valuationQuery.setSendAddressQuery(sendAddQuery);
        valuationQuery.setShippingAddressQuery(receiveAddQuery);
        // The coordinates are turned into province, city and district through the map API. Any
        // "[]" substring is removed from the joined address, and the house number is added only
        // when it is present.
        LocationVO sendLocation = AutoNaviMapApi.getLocation(sendAddQuery.getLongitude(), sendAddQuery.getLatitude());
        String send =null;
        String receive = null;
        if (StringUtils.isNotBlank(sendAddressInfo.getHouseNum())) {
            send = (sendLocation.getProvince() + sendLocation.getCity() + sendLocation.getDistrict() + sendAddressInfo.getPosition() + sendAddressInfo.getHouseNum()).replace("[]", "");
        } else {
            send = (sendLocation.getProvince() + sendLocation.getCity() + sendLocation.getDistrict() + sendAddressInfo.getPosition()).replace("[]", "");
        }
        LocationVO receiveLocation = AutoNaviMapApi.getLocation(receiveAddQuery.getLongitude(), receiveAddQuery.getLatitude());

        if (StringUtils.isNotBlank(receiveAddressInfo.getHouseNum())) {
            receive = (receiveLocation.getProvince() + receiveLocation.getCity() + receiveLocation.getDistrict() + receiveAddressInfo.getPosition() + receiveAddressInfo.getHouseNum()).replace("[]", "");
        } else {
            receive = (receiveLocation.getProvince() + receiveLocation.getCity() + receiveLocation.getDistrict() + receiveAddressInfo.getPosition()).replace("[]", "");
        }

        valuationQuery.setReceiverAddress(receive);
        valuationQuery.setReceiverPhone(receiveAddressInfo.getContactPhone());
        valuationQuery.setSendAddress(send);
        valuationQuery.setSendPhone(sendAddressInfo.getContactPhone());

        // Valuation weight has a floor of 1000. For example, null or 500 becomes 1000, while 1500
        // is kept.
        if (saveOneTouchOrderCommand.getWeight()!=null && saveOneTouchOrderCommand.getWeight() >= 1000) {
            valuationQuery.setGoodsWeight(saveOneTouchOrderCommand.getWeight());
        } else {
            valuationQuery.setGoodsWeight(1000);
        }
        valuationQuery.setExpectedPickupTime(System.currentTimeMillis());
        valuationQuery.setTipAmount(order.getTip());
        valuationQuery.setCategoryId(saveOneTouchOrderCommand.getGoodsTypeId());
        // When the map returns "[]" as the city, the province name is used as the city name.
        if ("[]".equals(sendLocation.getCity())) {
            valuationQuery.setSendCityName(sendLocation.getProvince());
        } else {
            valuationQuery.setSendCityName(sendLocation.getCity());
        }
        if ("[]".equals(receiveLocation.getCity())) {
            valuationQuery.setReceiverCityName(receiveLocation.getProvince());
        } else {
            valuationQuery.setReceiverCityName(receiveLocation.getCity());
        }
        valuationQuery.setSendName(saveOneTouchOrderCommand.getSendAddressInfo().getContactName());
        valuationQuery.setReceiverName(saveOneTouchOrderCommand.getReceiveAddressInfo().getContactName());

        // Valuation is asked to pick a coupon. An order-level coupon is kept only when the result
        // says one applies and provides it.
        valuationQuery.setIsUseCoupon(1);
        ValuationVO valuation = valuationRulesService.valuation(valuationQuery);
        if (valuation == null) {
            throw new JeecgBootException("计价失败，未返回数据");
        }
        if (valuation.getIzCouponCard() != null && valuation.getIzCouponCard() && valuation.getCouponCard() != null) {
            order.setCouponsId(valuation.getCouponCard().getId());
        }
        // No priced capacity means no order; the exception stops the flow before anything is
        // saved.
        if (CollectionUtils.isEmpty(valuation.getCapacityValuationVoList())) {
            throw new JeecgBootException("无可用运力");
        }
        ArrayList<DeliveryOrder> deliveryOrderList = new ArrayList<>();
        // Each priced capacity becomes one delivery order. Its distance falls back to the overall
        // valuation distance when the capacity gives none.
        for (CapacityValuationVo capacityValuationVo : valuation.getCapacityValuationVoList()) {
            DeliveryOrder deliveryOrder = new DeliveryOrder();
            deliveryOrder.setDistributionPlatformId(capacityValuationVo.getCapacityId());
            deliveryOrder.setEstimatedPrice(capacityValuationVo.getTotalAmount());
            deliveryOrder.setServicePrice(capacityValuationVo.getServiceFee());
            if (StringUtils.isNotBlank(capacityValuationVo.getTotalDistance())) {
                deliveryOrder.setTotalDistance(capacityValuationVo.getTotalDistance());
            } else {
                deliveryOrder.setTotalDistance(valuation.getDistance());
            }
            deliveryOrder.setIzOwnCapacity(capacityValuationVo.getCapacityFlag());
            deliveryOrder.setValuationInfo(capacityValuationVo.getValuationInfo());
            if (!CollectionUtils.isEmpty(capacityValuationVo.getCostDetailVos())) {
                deliveryOrder.setCostDetailVos(JSON.toJSONString(capacityValuationVo.getCostDetailVos()));
            }
            //获取运单id
            Long deliveryId = getDeliveryId();
            deliveryOrder.setDeliveryId(deliveryId);


            if (capacityValuationVo.getCouponCard() != null) {
                deliveryOrder.setCouponsId(capacityValuationVo.getCouponCard().getId());
            }
            deliveryOrderList.add(deliveryOrder);
        }
        Integer model = saveOneTouchOrderCommand.getModel();
        boolean izSaveModel = false;
        // Model 2 turns on save-money mode, which makes getSchedulingList order the sends from
        // cheapest to most expensive.
        if (2 == model) {
            izSaveModel = true;
        }
        log.info("=======xyzbug处理：{}",order);
        //检查商家账户余额是否足以支持订单正常
        if (!checkAccountSufficient(order.getCustomerId(), deliveryOrderList)) {
            // On too low a balance, SMS messages go out but the flow continues. saveCustomerOrder
            // then checks the balance again, saves the order as ERROR_ORDER and throws code 700.
            try {
                JSONObject obj = new JSONObject();
                Customer customer = customerService.getById(saveOneTouchOrderCommand.getCustomerId());

                obj.put("code", customer.getPhoneNum());
                DySmsHelper.sendSms(customer.getPhoneNum(), obj, templateCode, signName, keys);


                JSONObject jsonObject = new JSONObject();
                // The second message also goes to the customer's phone, with the store's contact
                // phone as its code parameter; only ClientException from the SMS helper is caught.
                Store store = storeService.getById(saveOneTouchOrderCommand.getStoreId());
                if(store!=null){
                    jsonObject.put("code", store.getContactPhone());
                    DySmsHelper.sendSms(customer.getPhoneNum(), jsonObject, templateCode, signName, keys);
                }
            } catch (ClientException e) {
                log.error("短信接口未配置，请联系管理员！");
            }
        }
        saveCustomerOrder(order, deliveryOrderList, izSaveModel);
        return order.getOrderNo();
    }

    @DS("readonly")
    @Override
    public HomePageOrderStatisticsVO homePageOrderStatistics(List<Long> customerIds) {

        OrderStatisticsVO todayNewOrder = customerOrderMapper.todayNewOrder(customerIds);
        OrderStatisticsVO historyOrderStatistics = customerOrderMapper.historyOrderStatistics(customerIds);
        NearlySevenDaysOrderSumVO nearlySevenDaysOrderSum = customerOrderMapper.getNearlySevenDaysOrderSum(customerIds);
        NearlySevenDaysAmountVO nearlySevenDaysAmount = customerOrderMapper.getNearlySevenDaysAmount(customerIds);

        // Today's range runs from 00:00 to the end of the day in the server's zone. Converting to
        // Date keeps millisecond precision, so the end becomes 23:59:59.999.
        Date date = new Date();
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
        LocalDateTime endOfDay = localDateTime.with(LocalTime.MAX);
        Date endTime = Date.from(endOfDay.atZone(ZoneId.systemDefault()).toInstant());
        LocalDateTime startOfDay = localDateTime.with(LocalTime.MIN);
        Date startTime = Date.from(startOfDay.atZone(ZoneId.systemDefault()).toInstant());
        List<TodayOrderSourceVO> todayOrderSourceStatistics = customerOrderMapper.getTodayOrderSourceStatistics(customerIds, startTime, endTime);

        HomePageOrderStatisticsVO homePageOrderStatisticsVO = new HomePageOrderStatisticsVO();
        homePageOrderStatisticsVO.setTodayNewOrder(todayNewOrder);
        homePageOrderStatisticsVO.setHistoryOrder(historyOrderStatistics);
        homePageOrderStatisticsVO.setNearlySevenDaysOrderSumVO(nearlySevenDaysOrderSum);
        homePageOrderStatisticsVO.setNearlySevenDaysAmountVO(nearlySevenDaysAmount);
        homePageOrderStatisticsVO.setTodayOrderSourceVOList(todayOrderSourceStatistics);
        return homePageOrderStatisticsVO;
    }

    @Override
    public CustomerOrder selectCustomerOrderByOrderNo(String orderNo) {
        // Uses getOne with its default, which throws when more than one row matches and returns
        // null when none does.
        QueryWrapper<CustomerOrder> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("order_no", orderNo);
        return this.getOne(queryWrapper);
    }



    /**
     * Generates the order number and, when none was supplied, a daily pick-up number. It then
     * saves the order as waiting to be issued, with a history row.
     */
    private void saveOrder(CustomerOrder customerOrder) {
        String orderNo = sequenceGenerator.getCustomerOrderNumber();
        if (StringUtils.isBlank(customerOrder.getPickUpNumber())) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(new Date());
            // The pick-up counter is one Redis key per customer per day. The third order of a day
            // gets "3". The expiry of 86400, one day in seconds, is reset on each increment.
            String key = "pickUpNum:" + date + ":" + customerOrder.getCustomerId();
            long pickUpNum = redisUtil.incr(key, 1);
            redisUtil.expire(key, 86400);
            customerOrder.setPickUpNumber(String.valueOf(pickUpNum));
        }
        customerOrder.setOrderTime(new Date());
        customerOrder.setCreateTime(new Date());
        customerOrder.setStatus(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value);
        customerOrder.setOrderNo(orderNo);
        save(customerOrder);
        //保存订单历史记录表
        saveOrderHistory(customerOrder.getId(), OrderTypeEnum.CUSTOMER_ORDER.value, CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value);
    }

    /**
     * Inserts the delivery orders as usable (2) and not yet sent, giving each its own delivery
     * order number. editOrder later marks replaced rows 1, and addTip reads only rows marked 2.
     */
    private void saveDeliveryOrder(List<DeliveryOrder> deliveryOrderList, String orderNo, Long customerId) {
        //防止出现用户提交订单时同一张优惠券选了多次
        List<Long> lockedCouponList = new ArrayList<>();
        for (DeliveryOrder deliveryOrder : deliveryOrderList) {
            deliveryOrder.setCustomerOrderNo(orderNo);
            deliveryOrder.setStatus(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value);
            deliveryOrder.setCreateTime(new Date());
            deliveryOrder.setIzUsable(2);
            deliveryOrder.setIzSendSuccess(IzSendSuccessEnum.NOT_SEND.value);
            deliveryOrder.setDeliveryOrderNo(sequenceGenerator.getDeliveryOrderNumber());
            Long couponCardId = deliveryOrder.getCouponsId();
            // Ids already returned by a lock in this call are not locked again. For example, if
            // two delivery orders carry coupon 7 and the lock returns 7, the second one keeps 7
            // without a second lock.
            if (couponCardId != null && !lockedCouponList.contains(couponCardId)) {
                try {
                    couponCardId = couponService.lockOrIfLockedChangeSameBatchCouponCardById(deliveryOrder.getCouponsId(), customerId);
                    lockedCouponList.add(couponCardId);
                } catch (Exception e) {
                    log.error("优惠券被占用", e);
                    couponCardId = null;
                }
            }
            deliveryOrder.setCouponsId(couponCardId);
            deliveryOrderMapper.insert(deliveryOrder);

            saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value);
        }
    }

    /**
     * 记录订单历史记录
     */
    private void saveOrderHistory(Long orderId, Integer orderType, Integer status) {
        OrderHistory history = new OrderHistory();
        history.setOrderId(orderId);
        history.setOrderType(orderType);
        history.setStatus(status);
        history.setCreateTime(new Date());
        orderHistoryService.save(history);
    }

    /**
     * Maps the four known cancel types to a history note; any other type leaves the note unset.
     */
    private OrderHistory setNote(OrderHistory history, Integer refundType) {
        if (OrderCancelTypeEnum.ORDER_PLATFORM.value.equals(refundType)) {
            history.setNote("外卖平台取消订单");
        } else if (OrderCancelTypeEnum.DELIVERY_PLATFORM.value.equals(refundType)) {
            history.setNote("运力平台取消订单");
        } else if (OrderCancelTypeEnum.CUSTOMER_CANCEL.value.equals(refundType)) {
            history.setNote("顾客手动取消");
        } else if (OrderCancelTypeEnum.SYSTEM_EXCEPTION.value.equals(refundType)) {
            history.setNote("系统异常");
        }
        return history;
    }

    /**
     * Asks the capacity for the rider's position and copies lat/lng into the result. The rider
     * name and phone come from the stored delivery order either way.
     */
    private void setLatLng(FindRiderLocationInfoVO findRiderLocationInfoVO, DeliveryOrder deliveryOrder, CustomerOrder customerOrder) {
        FindRiderLocationCommand findRiderLocationCommand = new FindRiderLocationCommand();
        findRiderLocationCommand.setCapacityId(deliveryOrder.getDistributionPlatformId());
        findRiderLocationCommand.setDeliveryId(deliveryOrder.getDeliveryId());
        if (StringUtils.isNotBlank(deliveryOrder.getDeliveryOrderNo())) {
            findRiderLocationCommand.setOrderNo(deliveryOrder.getDeliveryOrderNo());
        } else {
            findRiderLocationCommand.setOrderNo(customerOrder.getOrderNo());
        }
        findRiderLocationCommand.setPlatOrderNo(deliveryOrder.getPlatOrderNo());
        findRiderLocationCommand.setCustomerId(customerOrder.getCustomerId());
        findRiderLocationCommand.setStoreId(customerOrder.getStoreId());
        findRiderLocationCommand.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
        findRiderLocationCommand.setValuationInfo(deliveryOrder.getValuationInfo());
        FindRiderLocationVo riderLocation = capacityService.findRiderLocation(findRiderLocationCommand);
        if (null != riderLocation) {
            log.info("查询骑手位置信息，内容为：{}", JSON.toJSONString(riderLocation));
            findRiderLocationInfoVO.setLat(riderLocation.getLat());
            // The longitude is read from the getter named getIng on the capacity's result.
            findRiderLocationInfoVO.setLng(riderLocation.getIng());
        } else {
            log.info("查询骑手位置错误");
        }
        findRiderLocationInfoVO.setDeliveryName(deliveryOrder.getDeliveryName());
        findRiderLocationInfoVO.setDeliveryPhone(deliveryOrder.getDeliveryPhone());
    }

    /**
     * Sends both points to the map API as "lng,lat" strings and stores the distance string it
     * returns as is.
     */
    private void setRiderLocation(CustomerAddress address, FindRiderLocationInfoVO findRiderLocationInfoVO) {

        String latitude = address.getLatitude();
        String longitude = address.getLongitude();
        String to = longitude + "," + latitude;
        String from = findRiderLocationInfoVO.getLng() + "," + findRiderLocationInfoVO.getLat();
        String distance = AutoNaviMapApi.getDistance(from, to);
        log.info("计算距离{}", distance);
        findRiderLocationInfoVO.setDistance(distance);
    }

    /**
     * Sends the one-touch cancel message with the order number and the outOrderId, even when the
     * outOrderId is null.
     */
    private void cancelOneTouchOrder(CustomerOrder customerOrder) {
        CancelSendOrderEventCommand cancelSendOrderEventCommand = new CancelSendOrderEventCommand();
        cancelSendOrderEventCommand.setDeliveryOrderNumber(customerOrder.getOrderNo());
        cancelSendOrderEventCommand.setOutOrderId(customerOrder.getOutOrderId());
        oneTouchOrderCancelProducer.send("TOPIC_CUSTOMER_ORDER", "TAGS_ONE_TOUCH_ORDER_CANCEL",
            cancelSendOrderEventCommand);
    }


    /**
     * Cancels a set of delivery orders in parallel and returns the largest penalty reported; when
     * izSubDeductFee is true it also charges that penalty to the customer.
     */
    private BigDecimal cancelCapacityOrderByList(CustomerOrder customerOrder, List<DeliveryOrder> deliveryOrderList,
                                                 OrderCancelReasonEnum reasonEnum, boolean izSubDeductFee) {

        // Coupons held by the delivery orders are unlocked, each distinct id once, except the
        // order-level coupon, which cancelCustomerOrder handles.
        List<Long> couponIds = deliveryOrderList.stream().filter(deliveryOrder -> deliveryOrder.getCouponsId() != null
                && !deliveryOrder.getCouponsId().equals(customerOrder.getCouponsId()))
                .map(DeliveryOrder::getCouponsId).distinct().collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(couponIds)) {
            couponIds.forEach(couponId -> {
                couponService.unlockCouponCardById(couponId);
            });
        }

        BigDecimal deductFee = BigDecimal.ZERO;
        // An empty list returns zero after the coupon step, without creating a pool.
        if (CollectionUtils.isEmpty(deliveryOrderList)) {
            return deductFee;
        }
        ThreadFactory threadFactory =
            new ThreadFactoryBuilder().setNameFormat("customer-cancel-pool-" + customerOrder.getOrderNo() + "-%d")
                .build();
        // With no core threads, at most one thread per delivery order and a queue of one, the pool
        // holds list size plus one tasks, so the abort policy cannot fire for this list. For
        // example, three orders fit in three threads and one queue slot.
        ExecutorService pool =
            new MdcThreadPoolExecutor(0, deliveryOrderList.size(), 0L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(1), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        List<Future<BigDecimal>> futureList = new ArrayList<>();
        deliveryOrderList.forEach(deliveryOrder -> {
            Future<BigDecimal> submit = pool.submit(() -> {
                log.info("并发取消线程名：{}-----订单号：{}-----运力id：{}-----运力详情：{}", Thread.currentThread().getName(),
                    customerOrder.getOrderNo(), deliveryOrder.getDistributionPlatformId(), JSONObject.toJSON(deliveryOrder));
                // izConsumer is passed as false, so a failed capacity cancellation is re-queued as
                // a delayed retry instead of raising an alert.
                return cancelCapacityOrder(customerOrder, deliveryOrder, reasonEnum, false);
            });
            futureList.add(submit);
        });
        if (!CollectionUtils.isEmpty(futureList)) {
            // A null result or a failed task counts as zero, and the largest value wins. For
            // example, penalties of 2.00, 0 and 3.50 give 3.50.
            deductFee = futureList.stream().map(future -> {
                try {

                    BigDecimal bigDecimal = future.get();
                    return bigDecimal == null ? BigDecimal.ZERO : bigDecimal;
                } catch (InterruptedException | ExecutionException e) {
                    log.error("违约金处理异常");
                    return BigDecimal.ZERO;
                }
            }).max(BigDecimal::compareTo).get();
        }

        // A zero penalty charges nothing, and neither does izSubDeductFee set to false.
        if (izSubDeductFee && deductFee.compareTo(BigDecimal.ZERO) != 0) {
            //取消订单扣除用户配送费（即违约金）
            AccountAmountOperateCommand accountAmountOperateCommand = new AccountAmountOperateCommand();
            Customer customer = customerService.getById(customerOrder.getCustomerId());
            accountAmountOperateCommand.setAccountPhone(customer.getPhoneNum());
            accountAmountOperateCommand.setAccountType((byte) AccountTypeEnum.CUSTOMER.value.intValue());
            accountAmountOperateCommand.setBusinessNumber(customerOrder.getOrderNo());
            accountAmountOperateCommand.setNeedOperateAmount(deductFee);
            accountService.cutAccountBreakAmount(accountAmountOperateCommand);
        }
        return deductFee;
    }


    @Override
    public BigDecimal cancelCapacityOrder(CustomerOrder customerOrder, DeliveryOrder delOrder, OrderCancelReasonEnum reason, boolean izConsumer) {

        BigDecimal deductFee = BigDecimal.ZERO;
        log.info("deliveryOrder1:{}", JSONObject.toJSON(delOrder));
        // The passed object may be a stale snapshot without a platform order number, so the stored
        // row is loaded in that case.
        if (StringUtils.isBlank(delOrder.getPlatOrderNo())) {
            delOrder = deliveryOrderService.getById(delOrder.getId());
            log.info("deliveryOrder2:{}", JSONObject.toJSON(delOrder));
        }

        //如果该运力订单已经被取消 则不再操作
        if (CustomerOrderStatusEnum.CANCELLED.value.equals(delOrder.getStatus())) {
            // A delivery order that is already cancelled returns zero at once, so repeated
            // cancellations are harmless.
            log.info("运力已取消，无需再次取消，deliveryOrder3：{}", JSONObject.toJSON(delOrder));
            return deductFee;
        }
        //已发送且有平台单号，调用运力平台取消
        if (!IzSendSuccessEnum.NOT_SEND.value.equals(delOrder.getIzSendSuccess()) &&
                !StringUtils.isBlank(delOrder.getPlatOrderNo())) {
            // Only delivery orders that were sent and have a platform order number are cancelled
            // through the capacity.
            CapacityCancelOrderCommand capacityCancelOrderCommand =
                    setCapacityCancel(delOrder, customerOrder, reason);
            //正常订单去取消运力订单
            try {
                OrderCancelVo orderCancelVo = null;
                //3次尝试
                for (int i = 0; i < 3; i++) {
                    // Tries up to three times, pausing one second after each failed try. Without a
                    // success the exception below sends control to the retry-or-alert branch.
                    orderCancelVo = capacityService.cancelOrder(capacityCancelOrderCommand);
                    if (orderCancelVo != null && orderCancelVo.getIsSuccess() != null && orderCancelVo.getIsSuccess()) {
                        break;
                    } else {
                        Thread.sleep(1000);
                    }
                }

                if (orderCancelVo == null || orderCancelVo.getIsSuccess() == null || !orderCancelVo.getIsSuccess()) {
                    throw new JeecgBootException("多次执行取消失败");
                }

                //取消运力成功 修改状态
                if (delOrder.getDeliveryCancelTime() == null) {
                    // An existing cancel time is kept. The status before cancellation is saved
                    // first, because the penalty rule below depends on it.
                    delOrder.setDeliveryCancelTime(new Date());
                }
                Integer statusBeforeCancel = delOrder.getStatus();
                delOrder.setStatus(CustomerOrderStatusEnum.CANCELLED.value);
                deliveryOrderService.updateById(delOrder);
                saveOrderHistory(delOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, delOrder.getStatus());
                log.info("取消运力平台 :{} 返回结果,内容为:{}",delOrder.getDistributionPlatformId(), orderCancelVo);
                //平台运力才扣费
                if (CapacityFlagEnum.PLATFROM.flag.equals(delOrder.getIzOwnCapacity())) {
                    // Only platform capacity can bring a penalty; own capacity and unknown flags
                    // return zero.
                    Capacity capacity = capacityService.getById(delOrder.getDistributionPlatformId());
                    Long capacityTypeId = capacity.getCapacityTypeId();
                    CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(capacityTypeId);
                    switch (capacityTypeEnum) {
                        case MEITUAN:
                            //接单后，走配送费为违约金
                            if (CustomerOrderStatusEnum.IN_DELIVERY.value.equals(statusBeforeCancel)) {
                                // For the first capacity type in this switch, the order's delivery
                                // fee becomes the penalty, but only if the delivery order was in
                                // delivery before the cancellation.
                                deductFee = customerOrder.getDeliveryFee();
                            }
                            break;
                        case ELE:
                        case DADA:
                        case SHUNFENG:
                        case SHANSONG:
                        case DIANWODA:
                        case UU:
                            //用户配送费（即违约金）扣减
                            if (orderCancelVo.getDeductFee() != null) {
                                // The six capacity types grouped here use the penalty the capacity
                                // reported, when it reported one.
                                deductFee = orderCancelVo.getDeductFee();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                //失败后重新放入一次到延时消息队列
                if (!izConsumer) {
                    // A first failure re-queues the cancellation as a delayed message after 10000
                    // ms. A failure during that retry sends a webhook alert and a log entry, and
                    // no further retry follows.
                    CancelDeliveryOrderCommand cancelDeliveryOrderCommand =
                            new CancelDeliveryOrderCommand(customerOrder, delOrder, reason);
                    customerOrderCycleProducer
                            .delaySend("TOPIC_DELAY_CUSTOMER_ORDER", "TAGS_CANCEL_DELIVERY_ORDER",
                                    cancelDeliveryOrderCommand, 10000L);
                } else {
                    String text = new StringBuilder().append("【日志服务告警】 【调用运力平台取消失败】  ").append("闪时送订单号【")
                            .append(customerOrder.getOrderNo()).append("】运力平台id ").append("【")
                            .append(delOrder.getDistributionPlatformId()).append("】").toString();
                    //钉钉告警
                    DingDingUtils.sendDingDingByCancel(text, webHookUrl);
                    log.error("订单号: [" + customerOrder.getOrderNo() + "]" + " 运力ID: [" + delOrder.getDistributionPlatformId()
                            + "]" + "运力平台取消失败", e);

                }
            }
        } else {
            //未发送的直接取消 废单
            if (delOrder.getDeliveryCancelTime() == null) {
                // Unsent delivery orders, or ones without a platform order number, are only marked
                // cancelled locally, with no capacity call and no penalty.
                delOrder.setDeliveryCancelTime(new Date());
            }
            delOrder.setStatus(CustomerOrderStatusEnum.CANCELLED.value);
            deliveryOrderService.updateById(delOrder);
            saveOrderHistory(delOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, delOrder.getStatus());
        }
        return deductFee;
    }


    /**
     * 取消运力 参数设置
     */
    private CapacityCancelOrderCommand setCapacityCancel(DeliveryOrder deliveryOrder,
                                                         CustomerOrder customerOrder, OrderCancelReasonEnum reason) {
        //交给运力去取消订单
        CapacityCancelOrderCommand capacityCancelOrderCommand = new CapacityCancelOrderCommand();
        // Builds the capacity cancel command, using the same order-number rule as the status
        // query: the delivery order's own number first, then the customer order number.
        capacityCancelOrderCommand.setCapacityId(deliveryOrder.getDistributionPlatformId());
        capacityCancelOrderCommand.setDeliveryId(deliveryOrder.getDeliveryId());
        if (StringUtils.isNotBlank(deliveryOrder.getDeliveryOrderNo())) {
            capacityCancelOrderCommand.setOrderNo(deliveryOrder.getDeliveryOrderNo());
        } else {
            capacityCancelOrderCommand.setOrderNo(customerOrder.getOrderNo());
        }
        capacityCancelOrderCommand.setPlatOrderNo(deliveryOrder.getPlatOrderNo());
        capacityCancelOrderCommand.setValuationInfo(deliveryOrder.getValuationInfo());
        capacityCancelOrderCommand.setCustomerId(customerOrder.getCustomerId());
        capacityCancelOrderCommand.setStoreId(customerOrder.getStoreId());
        capacityCancelOrderCommand.setCancelReasonEnum(reason);
        capacityCancelOrderCommand.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
        return capacityCancelOrderCommand;
    }




    /***
     * 调用运力创建命令封装
     * @param customerOrder 生成的订单数据
     * @return 运力云中的下单命令封装
     */
    private CapacityCreateOrderCommand setCapacityCreateOrderCommand(CustomerOrder customerOrder,
                                                                     DeliveryOrder deliveryOrder,
                                                                     Store store) {
        // Builds the capacity create command from the order, one delivery order and the optional
        // store, resolving addresses and city codes along the way.
        CapacityCreateOrderCommand capacityCreateOrderCommand = new CapacityCreateOrderCommand();
        capacityCreateOrderCommand.setOriginalPrice(customerOrder.getOriginalPrice());
        capacityCreateOrderCommand.setCapacityId(deliveryOrder.getDistributionPlatformId());
        if (StringUtils.isNotBlank(deliveryOrder.getDeliveryOrderNo())) {
            capacityCreateOrderCommand.setOrderNo(deliveryOrder.getDeliveryOrderNo());
        } else {
            capacityCreateOrderCommand.setOrderNo(customerOrder.getOrderNo());
        }
        capacityCreateOrderCommand
                .setDeliveryDemandPlatformEnum(DeliveryDemandPlatformEnum.getByValue(customerOrder.getDeliveryDemandPlatformId()));
        capacityCreateOrderCommand.setOutOrderId(customerOrder.getOutOrderId());
        //把订单的商户id 赋值过去
        capacityCreateOrderCommand.setStoreId(customerOrder.getStoreId());

        //收货地址信息
        String receiveAddressInfo = customerOrder.getReceiveAddressInfo();
        // Addresses sent to the capacity start at the district, not the province, and have any
        // "[]" substring removed.
        CustomerAddress receiveAddress = JSONObject.parseObject(receiveAddressInfo, CustomerAddress.class);
        //地址要求到区
        capacityCreateOrderCommand.setReceiverName(receiveAddress.getContactName());
        LocationVO location = AutoNaviMapApi
                .getLocation(receiveAddress.getLongitude(), receiveAddress.getLatitude());
        String receive = null;
        String send = null;
        if (StringUtils.isNotBlank(receiveAddress.getHouseNum())) {
            receive = (location.getDistrict() + receiveAddress.getPosition() + receiveAddress.getHouseNum())
                    .replace("[]", "");
        } else {
            receive = (location.getDistrict() + receiveAddress.getPosition())
                    .replace("[]", "");
        }
        capacityCreateOrderCommand.setReceiverAddress(receive);
        // Commas in the receiver phone become "#". For example, "number,ext" is sent as
        // "number#ext".
        capacityCreateOrderCommand.setReceiverPhone(receiveAddress.getContactPhone().replace(",", "#"));
        capacityCreateOrderCommand.setReceiverLng(receiveAddress.getLongitude());
        capacityCreateOrderCommand.setReceiverLat(receiveAddress.getLatitude());
        //拿货地址信息
        String sendAddressInfo = customerOrder.getSendAddressInfo();
        CustomerAddress sendAddress = JSONObject.parseObject(sendAddressInfo, CustomerAddress.class);
        capacityCreateOrderCommand.setSendName(sendAddress.getContactName());
        LocationVO locationVO = AutoNaviMapApi.getLocation(sendAddress.getLongitude(), sendAddress.getLatitude());
        if (StringUtils.isNotBlank(sendAddress.getHouseNum())) {
            send = (locationVO.getDistrict() + sendAddress.getPosition() + sendAddress.getHouseNum())
                    .replace("[]", "");
        } else {
            send = (locationVO.getDistrict() + sendAddress.getPosition()).replace("[]", "");
        }
        //如果有商户 就需要拼上商户名 作为地址
        if (store != null) {
            //设置商户编号
            capacityCreateOrderCommand.setStoreNo(store.getStoreNo());
            // For store orders the sender address is wrapped as "StoreName(address)" and the store
            // number is set as well.
            send = store.getStoreName() + "(" + send + ")";
        }
        capacityCreateOrderCommand.setSendAddress(send);
        capacityCreateOrderCommand.setSendPhone(sendAddress.getContactPhone());
        capacityCreateOrderCommand.setSendLng(sendAddress.getLongitude());
        capacityCreateOrderCommand.setSendLat(sendAddress.getLatitude());
        capacityCreateOrderCommand.setGoodsWeight(customerOrder.getWeight());
        //预约发货时间
        if (null != customerOrder.getVisitingTime()) {
            capacityCreateOrderCommand.setExpectedPickupTime(customerOrder.getVisitingTime().getTime());
        }
        capacityCreateOrderCommand.setNote(customerOrder.getRemark());
        capacityCreateOrderCommand.setTipAmount(customerOrder.getTip());
        capacityCreateOrderCommand.setCategoryId(customerOrder.getGoodsTypeId());
        //设置配送费用
        capacityCreateOrderCommand.setValuationInfo(deliveryOrder.getValuationInfo());
        //取件码
        capacityCreateOrderCommand.setPickUpNumber(customerOrder.getPickUpNumber());
        //设置拿货地址的城市ID
        String code = sendAddress.getCode();
        // City codes are derived from the area codes of each address through the region service,
        // and the short city names come from those city codes.
        String cityCode = iLbsRegionService.getCityCodeByAreaCode(code);
        capacityCreateOrderCommand.setSendCityCode(cityCode);
        //设置收货地址城市ID
        String receiveAddressCode = receiveAddress.getCode();
        String receiveCode = iLbsRegionService.getCityCodeByAreaCode(receiveAddressCode);
        capacityCreateOrderCommand.setReceiverCityCode(receiveCode);
        //收货城市名字
        String receiveCityName = iLbsRegionService.getShortRegionNameByCode(receiveCode);
        capacityCreateOrderCommand.setReceiverCityName(receiveCityName);
        // 城市名字
        String sendCityName = iLbsRegionService.getShortRegionNameByCode(cityCode);
        String sendAreaName = iLbsRegionService.getAreaNameByCode(code);
        capacityCreateOrderCommand.setSendAreaName(sendAreaName);
        capacityCreateOrderCommand.setSendCityName(sendCityName);
        //设置用户id
        capacityCreateOrderCommand.setCustomerId(customerOrder.getCustomerId());
        // The capacity flag is set only when the delivery order has one.
        if (deliveryOrder.getIzOwnCapacity() != null) {
            capacityCreateOrderCommand.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
        }
        return capacityCreateOrderCommand;
    }

    /**
     * Clears the sign bit of a random UUID's high 64 bits, giving a value from 0 to
     * Long.MAX_VALUE. For example, high bits of -5 become 9223372036854775803.
     */
    public Long getDeliveryId() {
        //位运算 符号位置零，得到非负长整型
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

    @Override
    public Result<?> addTip(AddTipCommand command) {
        BigDecimal tipAmount = command.getTipAmount();
        BigDecimal zero = BigDecimal.ZERO;
        // Any amount that is zero or negative is rejected.
        int i = tipAmount.compareTo(zero);
        if (i <= 0) {
            throw new JeecgBootException("小费金额不能小于1");
        }
        CustomerOrder order = customerOrderMapper.selectById(command.getId());
        if (null == order) {
            throw new JeecgBootException("当前订单不存在");
        }
        // The order is read once to learn the lock key, then read again under the lock.
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + order.getOrderNo());

        try {
            lock.lock();
            order = customerOrderMapper.selectById(command.getId());
            //判断余额是否充足
            QueryWrapper<DeliveryOrder> queryWrapper = new QueryWrapper<>();
            // The balance check covers only the current usable delivery orders (izUsable 2) that
            // wait to be issued or taken, with their fees as stored.
            queryWrapper.lambda().eq(DeliveryOrder::getCustomerOrderNo, order.getOrderNo()).eq(DeliveryOrder::getIzUsable, 2);
            List<Object> list = new ArrayList<>();
            list.add(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
            list.add(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value);
            queryWrapper.lambda().in(DeliveryOrder::getStatus, list);
            List<DeliveryOrder> deliveryOrders = deliveryOrderMapper.selectList(queryWrapper);
            boolean izSufficient = this.checkAccountSufficient(order.getCustomerId(), deliveryOrders);
            if (!izSufficient) {
                throw new JeecgBootException("余额不足,加小费失败");
            }
            BigDecimal totalTip;
            if (null == order.getTip()) {
                totalTip = command.getTipAmount();
            } else {
                totalTip = order.getTip().add(command.getTipAmount());
            }
            // Each order allows at most two successful additions; the count lives in Redis. A
            // third attempt is rejected once the count reaches 2.
            Integer times = (Integer) redisUtil.get("CACHE:ORDER:ADD:TIP:TIMES:" + order.getOrderNo());
            if (times == null) {
                times = 0;
            }
            if (times == 2) {
                throw new JeecgBootException("加小费次数上限");
            }
            // The order's total tip may not exceed 20. For example, 15 plus 5 is allowed, while 15
            // plus 6 is rejected.
            if (totalTip.compareTo(new BigDecimal(20)) > 0) {
                throw new JeecgBootException("小费总金额不能超过20块");
            }
            //判断是否等待接单
            if (!order.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)) {
                // The status check comes after the limit checks, so an order in the wrong status
                // returns an error result without touching any capacity.
                return Result.error("该订单状态不支持添加小费");
            }

            //增加小费
            List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(order.getOrderNo());
            // Delivery orders on the five capacity types listed here are counted as unsupported
            // and skipped.
            int errorCount = 0;
            int canNotAddCount = 0;
            for (DeliveryOrder deliveryOrder : deliveryOrderList) {
                Capacity capacity = capacityService.getById(deliveryOrder.getDistributionPlatformId());
                if (capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.PAOTUI365.id.toString())
                        || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.MEITUAN.id.toString())
                        || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.IPAOTUI.id.toString())
                        || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.OWN_DISPATCHER.id.toString())
                        || capacity.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.CAOCAO.id.toString())) {
                    canNotAddCount++;
                    continue;
                }
                // Only delivery orders already sent call the capacity. Unsent ones are updated
                // locally; their create command later reads the order's new tip.
                if (IzSendSuccessEnum.YES.value.equals(deliveryOrder.getIzSendSuccess())) {
                    AdditionCommand additionCommand = new AdditionCommand();
                    additionCommand.setCapacityTypeId(capacity.getCapacityTypeId());
                    additionCommand.setCustomerId(order.getCustomerId());
                    additionCommand.setStoreId(order.getStoreId());
                    additionCommand.setTipAmount(command.getTipAmount());
                    additionCommand.setCapacityId(deliveryOrder.getDistributionPlatformId());
                    String sendAddressInfo = order.getSendAddressInfo();
                    CustomerAddress sendAddress = JSONObject.parseObject(sendAddressInfo, CustomerAddress.class);
                    String code = sendAddress.getCode();
                    String cityCode = iLbsRegionService.getCityCodeByAreaCode(code);
                    additionCommand.setCityCode(cityCode);
                    additionCommand.setPlatOrderNo(deliveryOrder.getPlatOrderNo());
                    if (StringUtils.isNotBlank(deliveryOrder.getDeliveryOrderNo())) {
                        additionCommand.setOrderNo(deliveryOrder.getDeliveryOrderNo());
                    } else {
                        additionCommand.setOrderNo(order.getOrderNo());
                    }
                    if (deliveryOrder.getIzOwnCapacity() != null) {
                        additionCommand.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
                    }
                    additionCommand.setOrderTip(deliveryOrder.getTipAmount());
                    boolean addition = false;
                    try {
                        addition = capacityService.addition(additionCommand);
                    } catch (Exception e) {
                        addition = false;
                    }
                    // A failed capacity call is counted and that delivery order keeps its old
                    // amounts; the others still change.
                    if (!addition) {
                        errorCount++;
                        continue;
                    }
                }
                // The estimated price, delivery fee, dispatch fee and tip each grow by the added
                // amount. The fees change only when they are already set.
                deliveryOrder.setEstimatedPrice(deliveryOrder.getEstimatedPrice().add(command.getTipAmount()));
                if (deliveryOrder.getDeliveryFee() != null) {
                    deliveryOrder.setDeliveryFee(deliveryOrder.getDeliveryFee().add(command.getTipAmount()));
                }
                if (deliveryOrder.getDispatchFee() != null) {
                    deliveryOrder.setDispatchFee(deliveryOrder.getDispatchFee().add(command.getTipAmount()));
                }
                if (deliveryOrder.getTipAmount() == null) {
                    deliveryOrder.setTipAmount(command.getTipAmount());
                } else {
                    deliveryOrder.setTipAmount(deliveryOrder.getTipAmount().add(command.getTipAmount()));
                }
                deliveryOrderMapper.updateById(deliveryOrder);
            }
            // An error is returned only when every delivery order failed, or every one is
            // unsupported, and earlier updates stay stored. A mix, such as one failed and one
            // unsupported out of two, counts as success.
            if (errorCount == deliveryOrderList.size()) {
                return Result.error("运力添加小费返回失败");
            }
            if (canNotAddCount == deliveryOrderList.size()) {
                return Result.error("运力不支持添加小费");
            }
            // The count expires after 24*60*60, one day in seconds, and it increases only when the
            // addition succeeds.
            redisUtil.set("CACHE:ORDER:ADD:TIP:TIMES:" + order.getOrderNo(), ++times, 24 * 60 * 60);
            if (order.getTip() == null) {
                order.setTip(command.getTipAmount());
            } else {
                order.setTip(order.getTip().add(command.getTipAmount()));
            }
            this.updateById(order);
            return Result.ok("增加小费成功");
        } catch (IllegalStateException e) {
            log.info("响应时间太久，超过三十秒，锁过期了");
            return Result.error("响应时间过长，请稍后再试");
        } finally {
            lock.unlock();
        }

    }

    @Override
    public QueryValuationInfoVo queryValuationInfo(QueryValuationInfoCommand command) {
        // Looks up the order by primary key, using the value the command carries as orderNo.
        CustomerOrder customerOrder = customerOrderMapper.selectById(command.getOrderNo());
        QueryValuationInfoVo vo = new QueryValuationInfoVo();
        BeanUtils.copyProperties(customerOrder, vo);
        if (customerOrder.getCouponsId() != null) {
            vo.setCouponCard(couponCardMapper.selectById(customerOrder.getCouponsId()));
        }
        List<DeliveryOrder> deliveryOrders = deliveryOrderService.selectDeliveryOrderByOrderNo(customerOrder.getOrderNo());
        List<QueryDeliveryOrderValuationVo> vos = new ArrayList<>();
        if (!deliveryOrders.isEmpty()) {
            for (DeliveryOrder deliveryOrder : deliveryOrders) {
                QueryDeliveryOrderValuationVo e = new QueryDeliveryOrderValuationVo();
                BeanUtils.copyProperties(deliveryOrder, e);
                // The cost details are stored as a JSON string and turned back into objects for
                // the response.
                if (null != deliveryOrder.getCostDetailVos()) {
                    List<CostDetailVo> detailVos = JSON.parseArray(deliveryOrder.getCostDetailVos(), CostDetailVo.class);
                    e.setCostDetailVos(detailVos);
                }

                vos.add(e);
            }
        }
        vo.setId(customerOrder.getId());
        vo.setVo(vos);
        return vo;
    }


    @Override
    public Result<?> editOrder(EditOrderCommand command, List<DeliveryOrder> deliveryOrders) {
        CustomerOrder customerOrder = customerOrderMapper.selectById(command.getId());
        if(customerOrder == null){
            return  Result.error("订单不存在");
        }
        // 检查余额是否充足
        boolean izSufficient = this.checkAccountSufficient(customerOrder.getCustomerId(), deliveryOrders);
        // 余额不足取消订单
        if (!izSufficient) {
            // On too low a balance, a one-touch cancel message goes out, the order is marked
            // ERROR_ORDER and code 700 is thrown before anything else changes.
            this.cancelOneTouchOrder(customerOrder);
            customerOrder.setStatus(CustomerOrderStatusEnum.ERROR_ORDER.value);
            this.updateById(customerOrder);
            throw new JeecgBootException(700, "余额不足");
        }

        // 不为空
        if (command.getCouponId() != null) {
            //原优惠券不为空
            if (customerOrder.getCouponsId() != null) {
                //优惠券号不相等
                if (command.getCouponId().intValue() != customerOrder.getCouponsId().intValue()) {
                    // The new and old coupon ids are compared through intValue. When they differ
                    // the old coupon is unlocked and the new one locked; any failure sets status
                    // -1 and throws.
                    try {
                        this.couponService.unlockCouponCardById(customerOrder.getCouponsId());
                        customerOrder.setCouponsId(null);
                    } catch (Exception e) {
                        customerOrder.setStatus(-1);
                        this.updateById(customerOrder);
                        throw new JeecgBootException("优惠券解锁失败", e);
                    }
                    try {
                        Long couponCardId = this.couponService.lockOrIfLockedChangeSameBatchCouponCardById(command.getCouponId(), customerOrder.getCustomerId());
                        customerOrder.setCouponsId(couponCardId);
                    } catch (Exception e) {
                        customerOrder.setStatus(-1);
                        this.updateById(customerOrder);
                        throw new JeecgBootException("优惠券被占用", e);
                    }
                }
            } else {
                // With no previous coupon, only the new one is locked.
                try {
                    Long couponCardId = this.couponService.lockOrIfLockedChangeSameBatchCouponCardById(command.getCouponId(), customerOrder.getCustomerId());
                    customerOrder.setCouponsId(couponCardId);
                } catch (Exception e) {
                    customerOrder.setStatus(-1);
                    this.updateById(customerOrder);
                    throw new JeecgBootException("优惠券被占用", e);
                }
            }
        } else {
            //优惠券不为空则解除占用优惠券
            if (customerOrder.getCouponsId() != null) {
                // With no coupon in the command, any coupon the order holds is released.
                try {
                    this.couponService.unlockCouponCardById(customerOrder.getCouponsId());
                    customerOrder.setCouponsId(null);
                } catch (Exception e) {
                    customerOrder.setStatus(-1);
                    this.updateById(customerOrder);
                    throw new JeecgBootException("优惠券被占用", e);
                }
            }
        }
        // A null tip in the command leaves the order's tip as it is, but it is still copied onto
        // each new delivery order.
        if (command.getTip() != null) {
            customerOrder.setTip(command.getTip());
        }
        // Existing delivery orders are marked unusable (1), so addTip and later reads of izUsable
        // 2 see only the new set.
        List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(customerOrder.getOrderNo());
        if (!deliveryOrderList.isEmpty()) {
            deliveryOrderList.forEach(x -> {
                x.setIzUsable(1);
                x.setDeliveryId(null);
                deliveryOrderMapper.update(x, new LambdaQueryWrapper<DeliveryOrder>().eq(DeliveryOrder::getId, x.getId()));
            });
        }
        for (DeliveryOrder deliveryOrder : deliveryOrders) {
            Long deliveryId = this.getDeliveryId();
            deliveryOrder.setDeliveryId(deliveryId);
            deliveryOrder.setTipAmount(command.getTip());
        }
        // 保存运力订单
        this.saveDeliveryOrder(deliveryOrders, customerOrder.getOrderNo(), customerOrder.getCustomerId());
        // Writes the entity's non-null fields together with an explicit set of couponsId, so a
        // cleared coupon is stored as null.
        customerOrderMapper.update(customerOrder, Wrappers.<CustomerOrder>lambdaUpdate()
                .set(CustomerOrder::getCouponsId, customerOrder.getCouponsId())
                .eq(CustomerOrder::getId, customerOrder.getId())
        );
        return Result.ok("修改成功");
    }

    @Override
    public IPage<CustomerOrderDetailVO> queryOrderDetail(Page<CustomerOrderVO> page, CustomerOrderQuery customerOrderQuery) {
        // Same query as queryList, but each row gets the capacity valuation details for the
        // requested demand platform, with the cached tip added while the order waits.
        IPage<CustomerOrderVO> customerOrderPage = this.customerOrderMapper.selectListA(page, customerOrderQuery);
        List<CustomerOrderVO> customerOrderVOS = customerOrderPage.getRecords();
        ArrayList<CustomerOrderDetailVO> response = new ArrayList<>();
        for (CustomerOrderVO customerOrderVO : customerOrderVOS) {
            CustomerOrderDetailVO detailVO = new CustomerOrderDetailVO();
            BeanUtils.copyProperties(customerOrderVO, detailVO);
            String orderNo = customerOrderVO.getOrderNo();
            List<CapacityValuationVo> deliveryOrderInfoVOS = deliveryOrderMapper.searchDeliveryOrderInfoByOrderNo(orderNo, customerOrderQuery.getDeliveryDemandPlatformId());
            if (detailVO.getStatus().equals(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value) || detailVO.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)) {
                Object tipAmount = redisUtil.get("CACHE:ORDER:ADD:TIP:AMOUNT:" + detailVO.getOrderNo());
                if (tipAmount != null) {
                    detailVO.setTip(detailVO.getTip() == null ? new BigDecimal(tipAmount.toString()) : detailVO.getTip().add(new BigDecimal(tipAmount.toString())));
                }
            }
            detailVO.setDeliveryOrderInfoVOList(deliveryOrderInfoVOS);
            response.add(detailVO);
        }
        // A new page is built with the source page's current, size and total, so the paging
        // metadata stays the same.
        Page<CustomerOrderDetailVO> iPage = new Page<>(customerOrderPage.getCurrent(), customerOrderPage.getSize(), customerOrderPage.getTotal());
        iPage.setRecords(response);
        return iPage;
    }

    /**
     * 30分钟无人接单取消订单
     */
    @Override
    public void halfHourCancelOrder(String orderNo) {
        // Fired by the delayed message that sendDeliveryOrder schedules. It acts only if the order
        // is still waiting for a taker when it arrives.
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + orderNo);
        try {
            lock.lock();
            CustomerOrder customerOrder = selectCustomerOrderByOrderNo(orderNo);
            // Any other status, such as taken or already cancelled, leaves the order untouched.
            if (customerOrder.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)) {
                List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(orderNo);
                // Store orders are cancelled with the store reason, and orders without a store
                // with the user reason.
                OrderCancelReasonEnum reasonEnum;
                if (null == customerOrder.getStoreId()) {
                    reasonEnum = OrderCancelReasonEnum.USER_CANCEL;
                } else {
                    reasonEnum = OrderCancelReasonEnum.STORE_CANCEL;
                }
                // No penalty is charged, because nobody took the order.
                this.cancelCapacityOrderByList(customerOrder, deliveryOrderList, reasonEnum, false);
                customerOrder.setIzAbnormal(IzAbnormalEnum.ABNORMAL.value);
                customerOrder.setAbnormalReason(AbnormalReasonEnum.NO_ONE_ANSWERS_THE_ORDER.reason);
                this.updateById(customerOrder);
                log.info("===订单号【" + customerOrder.getOrderNo() + "】======30分钟无人接单取消订单");

                // 取消One touch 属性的订单
                this.cancelOneTouchOrder(customerOrder);

                // Cancelling the order releases the frozen money and the coupon; the push and the
                // device broadcast follow.
                CancelCustomerOrderCommand cancelOrderCommand = new CancelCustomerOrderCommand();
                cancelOrderCommand.setOrderNo(customerOrder.getOrderNo());
                cancelOrderCommand.setCancelType(OrderCancelTypeEnum.SYSTEM_EXCEPTION.value);
                cancelOrderCommand.setReason(OrderCancelReasonEnum.CANCEL_BY_AUTOMATIC.reason);

                //取消订单
                this.cancelCustomerOrder(cancelOrderCommand);

                //极光发送语音广播
                jPushUtil.send(customerOrder.getCustomerId(), customerOrder.getStoreId(), AudioBroadcastTypeEnum.CANCEL_BY_AUTOMATIC, customerOrder.getOrderNo());

                //设备语音推送
                DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
                deviceBroadcastCommand.setStoreId(customerOrder.getStoreId());
                deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.CANCEL_BY_AUTOMATIC);
                deviceBroadcastCommand.setOriginId(orderNo);
                deviceService.audioBroadcast(deviceBroadcastCommand);
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * 获取发单策略，优先级
     *
     * @param customerOrder
     * @param deliveryOrderList
     * @param izSaveModel
     * @return
     */
    private List<SchedulingStrategyVO> getSchedulingList(CustomerOrder customerOrder, List<DeliveryOrder> deliveryOrderList, boolean izSaveModel) {
        // Builds the dispatch plan from the strategies configured for the sender's area code,
        // customer and store.
        String sendAddressInfo = customerOrder.getSendAddressInfo();
        CustomerAddress sendAddress = JSON.parseObject(sendAddressInfo, CustomerAddress.class);
        SchedulingStrategyQuery schedulingStrategyQuery = new SchedulingStrategyQuery();
        schedulingStrategyQuery.setCode(sendAddress.getCode());
        schedulingStrategyQuery.setCustomerId(customerOrder.getCustomerId());
        schedulingStrategyQuery.setStoreId(customerOrder.getStoreId());
        List<SchedulingStrategyVO> schedulingStrategyVOS = schedulingStrategyService.getSchedulingStrategy(schedulingStrategyQuery);
        // The last strategy is the last one in the order the service returned, not necessarily the
        // one with the highest sequence.
        SchedulingStrategyVO lastSchedulingStrategyVO = schedulingStrategyVOS.stream().reduce((first, second) -> second).orElse(null);
        List<Long> capacityIds = schedulingStrategyVOS.stream().map(SchedulingStrategyVO::getCapacityId).collect(Collectors.toList());
        // Capacities with no configured strategy are added to one extra group with a 45-second
        // wait. For example, strategies A (1) and B (2) plus an unplanned C give C sequence 3;
        // with no strategies at all, C gets sequence 1.
        List<SchedulingStrategyVO> collect = deliveryOrderList.stream().filter(deliveryOrder -> !capacityIds.contains(deliveryOrder.getDistributionPlatformId())).map(deliveryOrder -> {
            SchedulingStrategyVO schedulingStrategyVO = new SchedulingStrategyVO();
            schedulingStrategyVO.setCapacityId(deliveryOrder.getDistributionPlatformId());
            schedulingStrategyVO.setTime(45);
            schedulingStrategyVO.setSequence(lastSchedulingStrategyVO == null ? 1 : lastSchedulingStrategyVO.getSequence() + 1);
            return schedulingStrategyVO;
        }).collect(Collectors.toList());
        schedulingStrategyVOS.addAll(collect);
        List<SchedulingStrategyVO> schedulingStrategy = new ArrayList<>();
        // Only strategies whose capacity has a delivery order are kept, in delivery-order order; a
        // capacity with several strategies appears several times.
        for (DeliveryOrder deliveryOrder : deliveryOrderList) {
            for (SchedulingStrategyVO schedulingStrategyVO : schedulingStrategyVOS) {
                if (deliveryOrder.getDistributionPlatformId().equals(schedulingStrategyVO.getCapacityId())) {
                    schedulingStrategy.add(schedulingStrategyVO);
                }
            }
        }
        if (izSaveModel) {
            // 省钱模式需排序,商家价格由低到高
            deliveryOrderList.sort(Comparator.comparing(DeliveryOrder::getEstimatedPrice));
            // In save-money mode the delivery orders are sorted by estimated price in place, and
            // each strategy takes its capacity's index as its sequence. For example, prices A 8, B
            // 6 and C 10 give B 0, A 1 and C 2, one capacity per step, cheapest first.
            for (SchedulingStrategyVO schedulingStrategyVO : schedulingStrategy) {
                for (int i = 0; i < deliveryOrderList.size(); i++) {
                    if (schedulingStrategyVO.getCapacityId().equals(deliveryOrderList.get(i).getDistributionPlatformId())) {
                        schedulingStrategyVO.setSequence(i);
                    }
                }
            }
        }
        log.info("发单策略： {}, 省钱模式： {}", JSON.toJSON(schedulingStrategy), izSaveModel);
        return schedulingStrategy;
    }

    /**
     * 获取发单策略集
     *
     * @param schedulingStrategy
     * @return
     */
    private List<Integer> getSequenceList(List<SchedulingStrategyVO> schedulingStrategy) {
        // The TreeSet removes duplicates and sorts, so [2, 1, 2, 3] becomes [1, 2, 3].
        // newSendOrderCycle walks these values by index.
        TreeSet<Integer> treeSet = new TreeSet<>();
        for (SchedulingStrategyVO schedulingStrategyVO : schedulingStrategy) {
            treeSet.add(schedulingStrategyVO.getSequence());
        }
        ArrayList<Integer> sequences = new ArrayList<>(treeSet);
        return sequences;
    }


    @Override
    public CustomerOrderDetailVO queryOrderById(CustomerOrderInfoQuery customerOrderInfoQuery) {
        // 订单基本信息
        CustomerOrderVO customerOrderVO = customerOrderMapper.selectOrderById(customerOrderInfoQuery);
        // Copies the order into the detail view and attaches capacity valuation details for the
        // requested demand platform.
        CustomerOrderDetailVO detailVO = new CustomerOrderDetailVO();
        BeanUtils.copyProperties(customerOrderVO, detailVO);
        String orderNo = customerOrderVO.getOrderNo();
        List<CapacityValuationVo> deliveryOrderInfoVOS = deliveryOrderMapper.searchDeliveryOrderInfoByOrderNo(orderNo, customerOrderInfoQuery.getDeliveryDemandPlatformId());
        if (detailVO.getStatus().equals(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value) || detailVO.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)) {
            // 待发单或待接单时，叠加缓存中追加的小费
            Object tipAmount = redisUtil.get("CACHE:ORDER:ADD:TIP:AMOUNT:" + detailVO.getOrderNo());
            if (tipAmount != null) {
                detailVO.setTip(detailVO.getTip() == null ? new BigDecimal(tipAmount.toString()) : detailVO.getTip().add(new BigDecimal(tipAmount.toString())));
            }
        }
        // For the four capacity types listed here the estimated tip is hidden (null); every other
        // type shows the order's tip.
        for (CapacityValuationVo deliveryOrderInfoVO : deliveryOrderInfoVOS) {
            if (deliveryOrderInfoVO.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.PAOTUI365.id.toString())) {// 选择跑腿365的时候，不展示小费
                deliveryOrderInfoVO.setEstimatedTipAmount(null);
            } else if (deliveryOrderInfoVO.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.MEITUAN.id.toString())) {// 美团
                deliveryOrderInfoVO.setEstimatedTipAmount(null);
            } else if (deliveryOrderInfoVO.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.IPAOTUI.id.toString())) {// 蒲公英
                deliveryOrderInfoVO.setEstimatedTipAmount(null);
            } else if (deliveryOrderInfoVO.getCapacityTypeId().toString().equalsIgnoreCase(CapacityTypeEnum.CAOCAO.id.toString())) {// 曹操
                deliveryOrderInfoVO.setEstimatedTipAmount(null);
            } else {
                deliveryOrderInfoVO.setEstimatedTipAmount(customerOrderVO.getTip());
            }
        }
        detailVO.setDeliveryOrderInfoVOList(deliveryOrderInfoVOS);
        return detailVO;
    }

    /**
     * 检查账户可用余额是否足够支付最高配送费和最高服务费
     *
     * @param customerId
     * @param deliveryOrders
     * @return
     */
    private boolean checkAccountSufficient(Long customerId, List<DeliveryOrder> deliveryOrders) {
        // The balance must cover the largest platform delivery fee and, separately, the largest
        // own-capacity service fee; the two are not added. For example, 10 available against
        // platform fees of 8 and 12 fails, because 12 is the largest.
        BigDecimal availableAmount = accountService.getAvailableAmountByCustomerId(customerId);
        BigDecimal maxDeliveryFee = BigDecimal.ZERO;
        BigDecimal maxServiceFee = BigDecimal.ZERO;
        // Delivery orders with any other capacity flag are ignored, and a missing fee counts as
        // zero.
        List<DeliveryOrder> deliveryOrderList = deliveryOrders.stream().filter(deliveryOrder -> CapacityFlagEnum.PLATFROM.flag.equals(deliveryOrder.getIzOwnCapacity())).collect(Collectors.toList());
        List<DeliveryOrder> ownDeliveryOrderList = deliveryOrders.stream().filter(deliveryOrder -> CapacityFlagEnum.OWN.flag.equals(deliveryOrder.getIzOwnCapacity())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(deliveryOrderList)) {
            Optional<BigDecimal> result = deliveryOrderList.stream()
                    .map(deliveryOrder -> deliveryOrder.getDeliveryFee() != null ? deliveryOrder.getDeliveryFee() : BigDecimal.ZERO)
                    .max(BigDecimal::compareTo);
            if (result.isPresent()) {
                maxDeliveryFee = result.get();
            }
        }
        if (!CollectionUtils.isEmpty(ownDeliveryOrderList)) {
            Optional<BigDecimal> result = ownDeliveryOrderList.stream()
                    .map(deliveryOrder -> deliveryOrder.getServicePrice() != null ? deliveryOrder.getServicePrice() : BigDecimal.ZERO)
                    .max(BigDecimal::compareTo);
            if (result.isPresent()) {
                maxServiceFee = result.get();
            }
        }
        return availableAmount.compareTo(maxDeliveryFee) >= 0 && availableAmount.compareTo(maxServiceFee) >= 0;
    }


    /**
     * 取消 定时任务失效的的的配送订单
     *
     * @param updateOrderStatusCommand
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void cancelDeliveryOrder(UpdateOrderStatusCommand updateOrderStatusCommand) {

        //更新 客户订单
        UpdateWrapper<CustomerOrder> updateWrapper = new UpdateWrapper<>();
        // Bulk-updates stale orders. notBetween picks rows whose order time is before the date
        // DateUtil.getPastDate gives for the configured days, or after now, and that have the
        // query status; those rows get the new status and a fixed cancel reason.
        updateWrapper.lambda().notBetween(CustomerOrder::getOrderTime, DateUtil.getPastDate(updateOrderStatusCommand.getOrderTimeDays()), new Date())
                .eq(CustomerOrder::getStatus, updateOrderStatusCommand.getStatusQuery()).set(CustomerOrder::getStatus, updateOrderStatusCommand.getUpdateStatus())
                .set(CustomerOrder::getCancelReason, "定时任务取消失效的的的配送订单");
        customerOrderMapper.update(null, updateWrapper);

        //更新 配送订单
        UpdateWrapper<DeliveryOrder> deliveryOrderUpdateWrapper = new UpdateWrapper<>();
        // Delivery orders with the same status pair are updated by creation time. The transaction
        // rolls back both updates on any exception.
        deliveryOrderUpdateWrapper.lambda().notBetween(DeliveryOrder::getCreateTime, DateUtil.getPastDate(updateOrderStatusCommand.getOrderTimeDays()), new Date())
                .eq(DeliveryOrder::getStatus, updateOrderStatusCommand.getStatusQuery()).set(DeliveryOrder::getStatus, updateOrderStatusCommand.getUpdateStatus());
        deliveryOrderService.update(null, deliveryOrderUpdateWrapper);
    }


    /**
     * 同步 配送中和待取货订单状态（下单时间在8天前到1天前之间）
     * 每次拉取5000条数
     */
    @Override
    public void syncCustomerOrderStatus(String timeStr) {
        // A timeStr that fails to parse is logged, and the current time is used instead.
        Date now = new Date();
        if (StringUtils.isNotBlank(timeStr)) {
            try {
                now = DateUtils.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                log.error("日期格式错误，使用yyyy-MM-dd HH:mm:ss");
            }
        }
        // The sync window covers orders placed between eight days and one day before the reference
        // time.
        Date start = DateUtils.addDays(now, -8);
        Date end = DateUtils.addDays(now, -1);
        log.info("起始时间：{},截止时间:{}", start, end);
        List<Integer> statusList = new ArrayList<>();
        statusList.add(CustomerOrderStatusEnum.IN_DELIVERY.value);
        statusList.add(CustomerOrderStatusEnum.WAIT_PICKUP.value);
        LambdaQueryWrapper<CustomerOrder> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.in(CustomerOrder::getStatus, statusList).between(CustomerOrder::getOrderTime, start, end);
        // Reads at most 101 pages of 5000 (500000 / 5000 + 1) and stops at the first empty page.
        Integer count = 500000;
        Integer pageSize = 5000;
        Integer traverseFilter = count / pageSize + 1;
        for (int pageNo = 1; pageNo <= traverseFilter; pageNo++) {
            Page<CustomerOrder> page = new Page<>(pageNo, pageSize);
            Page<CustomerOrder> customerOrderPage = super.page(page, lambdaQueryWrapper);
            List<CustomerOrder> customerOrderList = customerOrderPage.getRecords();
            log.info("需要同步的订单数量：{},订单信息：{}", customerOrderPage.getTotal(), JSONObject.toJSONString(customerOrderList));
            if (CollectionUtils.isEmpty(customerOrderList)) {
                return;
            }
            customerOrderList.forEach(customerOrder -> {
                //根据订单号和运力id查询配送订单
                DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(customerOrder.getOrderNo(), customerOrder.getDistributionPlatformId());
                // Here the lock is taken before the try block; the finally block releases it after
                // each order.
                Lock orderLock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + customerOrder.getOrderNo());
                orderLock.lock();
                //查询平台单号状态
                try {
                    // An order whose status changed since the page was read is skipped, because a
                    // callback has already handled it.
                    CustomerOrder latestOrder = this.getById(customerOrder.getId());
                    if (latestOrder == null || !Objects.equals(latestOrder.getStatus(), customerOrder.getStatus())) {
                        return;
                    }
                    // A missing capacity status throws, and the catch below logs it and sends an
                    // alert, so the remaining orders still sync.
                    RefreshOrderStatusVo refreshOrderStatusVo = refreshOrderStatus(customerOrder, deliveryOrder);
                    if (refreshOrderStatusVo == null || refreshOrderStatusVo.getOrderStatus() == null) {
                        throw new JeecgBootException("同步订单异常");
                    }
                    // 状态变更更新
                    OrderStatusChangeCommand orderStatusChangeCommand = new OrderStatusChangeCommand();
                    // Orders still waiting for pick-up follow the capacity's view. Pick-up itself
                    // changes nothing.
                    if (CustomerOrderStatusEnum.WAIT_PICKUP.value.equals(customerOrder.getStatus())){
                        switch (refreshOrderStatusVo.getOrderStatus()) {
                            // 待取件
                            case WAIT_PICKUP:
                                break;
                            case IN_DELIVERY:
                                orderStatusChangeCommand.setOrderStatus(CustomerOrderStatusEnum.IN_DELIVERY.value);
                                orderStatusChangeCommand.setDeliveryName(refreshOrderStatusVo.getOperatorName());
                                orderStatusChangeCommand.setDeliveryPhone(refreshOrderStatusVo.getOperatorPhone());
                                orderStatusChangeCommand.setPlatOrderNo(deliveryOrder.getDeliveryOrderNo());
                                this.doDispatcherInDelivery(orderStatusChangeCommand, customerOrder, deliveryOrder);
                                break;
                            // 已完成
                            case COMPLETED:
                                // A completed capacity order first passes through the in-delivery
                                // handler. That handler moves the in-memory order to IN_DELIVERY,
                                // which doCompleted requires before it accepts the completion.
                                orderStatusChangeCommand.setOrderStatus(CustomerOrderStatusEnum.IN_DELIVERY.value);
                                orderStatusChangeCommand.setDeliveryName(refreshOrderStatusVo.getOperatorName());
                                orderStatusChangeCommand.setDeliveryPhone(refreshOrderStatusVo.getOperatorPhone());
                                orderStatusChangeCommand.setPlatOrderNo(deliveryOrder.getDeliveryOrderNo());
                                this.doDispatcherInDelivery(orderStatusChangeCommand, customerOrder, deliveryOrder);

                                // 状态变更更新
                                orderStatusChangeCommand = new OrderStatusChangeCommand();
                                orderStatusChangeCommand.setOrderStatus(refreshOrderStatusVo.getOrderStatus().value);
                                orderStatusChangeCommand.setDeliveryName(refreshOrderStatusVo.getOperatorName());
                                orderStatusChangeCommand.setDeliveryPhone(refreshOrderStatusVo.getOperatorPhone());
                                orderStatusChangeCommand.setPlatOrderNo(deliveryOrder.getDeliveryOrderNo());
                                this.doCompleted(orderStatusChangeCommand, customerOrder, deliveryOrder);
                                break;

                            // 已取消
                            case CANCELLED:
                                // 状态变更更新
                                orderStatusChangeCommand.setOrderStatus(refreshOrderStatusVo.getOrderStatus().value);
                                // The rider-cancel flag is set only for the capacity type checked
                                // here, so doCancelled first tells that capacity the cancellation
                                // is accepted.
                                orderStatusChangeCommand.setPlatOrderNo(deliveryOrder.getDeliveryOrderNo());
                                // 查询运力获取运力类型
                                Capacity capacity = capacityService.getById(customerOrder.getDistributionPlatformId());
                                if (CapacityTypeEnum.DADA.id.equals(capacity.getCapacityTypeId())) {
                                    orderStatusChangeCommand.setDadaCancelOrderFlag(true);
                                }
                                orderStatusChangeCommand.setCancelRemark("定时同步状态，取消订单");
                                this.doCancelled(orderStatusChangeCommand, customerOrder, deliveryOrder);
                                break;
                            default:
                                // 同步订单状态异常，告警
                                String str = "【日志服务告警】 定时同步订单状态异常，订单号：" + customerOrder.getOrderNo() + "，状态：" + refreshOrderStatusVo.getOrderStatus().value;
                                DingDingUtils.syncCustomerOrderOtherStatus(str, webHookUrl);
                                break;
                        }
                    } else if (CustomerOrderStatusEnum.IN_DELIVERY.value.equals(customerOrder.getStatus())){
                        // Orders in delivery can move only to completed or cancelled; any other
                        // capacity status raises an alert.
                        switch (refreshOrderStatusVo.getOrderStatus()) {
                            // 已取件
                            case IN_DELIVERY:
                                break;
                            // 已完成
                            case COMPLETED:
                                // 状态变更更新
                                orderStatusChangeCommand.setOrderStatus(refreshOrderStatusVo.getOrderStatus().value);
                                orderStatusChangeCommand.setDeliveryName(refreshOrderStatusVo.getOperatorName());
                                orderStatusChangeCommand.setDeliveryPhone(refreshOrderStatusVo.getOperatorPhone());
                                orderStatusChangeCommand.setPlatOrderNo(deliveryOrder.getDeliveryOrderNo());
                                this.doCompleted(orderStatusChangeCommand, customerOrder, deliveryOrder);
                                break;

                            // 已取消
                            case CANCELLED:
                                // 状态变更更新
                                orderStatusChangeCommand.setOrderStatus(refreshOrderStatusVo.getOrderStatus().value);
                                orderStatusChangeCommand.setPlatOrderNo(deliveryOrder.getDeliveryOrderNo());
                                // 查询运力获取运力类型
                                Capacity capacity = capacityService.getById(customerOrder.getDistributionPlatformId());
                                if (CapacityTypeEnum.DADA.id.equals(capacity.getCapacityTypeId())) {
                                    orderStatusChangeCommand.setDadaCancelOrderFlag(true);
                                }
                                orderStatusChangeCommand.setCancelRemark("定时同步状态，取消订单");
                                this.doCancelled(orderStatusChangeCommand, customerOrder, deliveryOrder);
                                break;
                            default:
                                // 同步订单状态异常，告警
                                String str = "【日志服务告警】 定时同步订单状态异常，订单号：" + customerOrder.getOrderNo() + "，状态：" + refreshOrderStatusVo.getOrderStatus().value;
                                DingDingUtils.syncCustomerOrderOtherStatus(str, webHookUrl);
                        }
                    }

                } catch (Exception e) {
                    log.error("同步订单异常", e);
                    // 同步订单状态异常，告警
                    String str = "【日志服务告警】 定时同步订单异常，订单号：" + customerOrder.getOrderNo();
                    DingDingUtils.syncCustomerOrderOtherStatus(str, webHookUrl);
                } finally {
                    orderLock.unlock();
                }
            });
        }
    }

}
