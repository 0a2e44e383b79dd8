package com.brivitra.karoo.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.capacity.model.DeliveryOrderInfoVO;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.OrderTypeEnum;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.coupon.mapper.CouponCardMapper;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.service.IAudioService;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.AddTipCommand;
import com.brivitra.karoo.order.model.CustomerOrderByIdVO;
import com.brivitra.karoo.order.model.CustomerOrderCycleCommand;
import com.brivitra.karoo.order.model.CustomerOrderListQuery;
import com.brivitra.karoo.order.model.CustomerOrderListVO;
import com.brivitra.karoo.order.model.CustomerOrderQuery;
import com.brivitra.karoo.order.model.CustomerOrderVO;
import com.brivitra.karoo.order.model.FindRiderLocationInfoQuery;
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.model.HalfHourCancelOrderCommand;
import com.brivitra.karoo.order.model.OrderStatisticsVO;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.model.SendOrderCommand;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IOrderHistoryService;
import com.brivitra.karoo.order.service.ISchedulingStrategyService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;
import com.brivitra.karoo.util.RedisLockRegistry;
import com.brivitra.karoo.util.SequenceGenerator;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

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
    private AliyunDefaultProducer oneTouchOrderCompleteProducer;
    @Autowired
    private AliyunDefaultProducer calculateCommissionProducer;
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
    private static final String CACHE_ORDER_ADD_TIP_AMOUNT = "CACHE:ORDER:ADD:TIP:AMOUNT:";
    private static final String CACHE_ORDER_ADD_TIP_TIMES = "CACHE:ORDER:ADD:TIP:TIMES:";
    private static final String CACHE_ORDER_LOCK = "CACHE:ORDER:LOCK:";
    @Autowired
    private CouponCardMapper couponCardMapper;
    @Autowired
    private JPushUtil jPushUtil;
    @Autowired
    private ISchedulingStrategyService schedulingStrategyService;
    @Value("${dingTalk.robot.cancelOrderWebHookUrl:}")
    public String webHookUrl;



    @Override
    public IPage<CustomerOrderVO> queryList(Page<CustomerOrderVO> page, CustomerOrderQuery customerOrderQuery) {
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

    @Override
    public FindRiderLocationInfoVO findRiderLocationInfo(FindRiderLocationInfoQuery findRiderLocationInfoQuery) {
        FindRiderLocationInfoVO findRiderLocationInfoVO = new FindRiderLocationInfoVO();
        if(null!=redisUtil.get("riderLocation:"+findRiderLocationInfoQuery.getOrderId())){
            FindRiderLocationInfoVO locationInfoVO=(FindRiderLocationInfoVO)redisUtil.get("riderLocation:"+findRiderLocationInfoQuery.getOrderId());
            log.info("查询到骑手位置信息{}",locationInfoVO.toString());
            return locationInfoVO;
        }
        CustomerOrder order =  this.getById(findRiderLocationInfoQuery.getOrderId());
        if(order!=null && order.getDistributionPlatformId()!=null && StringUtils.isNotBlank(order.getOrderNo())){
            DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(order.getOrderNo(),order.getDistributionPlatformId());
            if(deliveryOrder != null) {
                setLatLng(findRiderLocationInfoVO, deliveryOrder,order);
            }
        }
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
            confirmOrderCommand.setCustomerId(customerOrder.getCustomerId());
            confirmOrderCommand.setStoreId(customerOrder.getStoreId());
            confirmOrderCommand.setOutOrderNumber(customerOrder.getOutOrderId());
            deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(customerOrder.getDeliveryDemandPlatformId()))
                    .confirmOrder(confirmOrderCommand);
        }
        if(!checkAccountSufficient(customerOrder.getCustomerId(),deliveryOrderList)){
            cancelOneTouchOrder(customerOrder);
            customerOrder.setStatus(CustomerOrderStatusEnum.ERROR_ORDER.value);
            this.save(customerOrder);
            throw new JeecgBootException(700,"余额不足");
        }
        try {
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
        for (DeliveryOrder deliveryOrder : deliveryOrderList) {
            Long deliveryId=getDeliveryId();
            deliveryOrder.setDeliveryId(deliveryId);
        }
        this.saveDeliveryOrder(deliveryOrderList,customerOrder.getOrderNo(),customerOrder.getCustomerId());
        this.pushDeliveryOrderEvent(customerOrder,deliveryOrderList,izSaveModel);
        return customerOrder.getOrderNo();
    }

    /**
     * 消息推送
     */
    private void pushDeliveryOrderEvent(CustomerOrder customerOrder,List<DeliveryOrder> deliveryOrderList,boolean izSaveModel) {
        SendOrderCommand sendOrderCommand=new SendOrderCommand();
        BeanUtils.copyProperties(customerOrder,sendOrderCommand);
        sendOrderCommand.setDeliveryOrderList(deliveryOrderList);
        sendOrderCommand.setIzSaveModel(izSaveModel);
        if(null!=customerOrder.getAppointmentTime()&&(customerOrder.getAppointmentTime().getTime()>System.currentTimeMillis())){
            delaySendOrderProducer.timeSend("TOPIC_DELAY_CUSTOMER_ORDER","TAGS_DELAY_SEND_ORDER",sendOrderCommand,customerOrder.getAppointmentTime().getTime());
        }else{
            sendOrderProducer.send("TOPIC_CUSTOMER_ORDER","TAGS_SEND_ORDER",sendOrderCommand);
        }
    }

    @Override
    public void sendDeliveryOrder(CustomerOrder customerOrder,List<DeliveryOrder> deliveryOrderList,boolean izSaveModel) {
        if (customerOrder.getStatus().equals(CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value)) {
            customerOrder.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
            this.updateById(customerOrder);
            this.saveOrderHistory(customerOrder.getId(),OrderTypeEnum.CUSTOMER_ORDER.value,CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
        }else if(!customerOrder.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)){
            return;
        }
        for (DeliveryOrder order : deliveryOrderList) {
            order.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
        }
        deliveryOrderService.updateBatchById(deliveryOrderList);
        for (DeliveryOrder order : deliveryOrderList) {
            this.saveOrderHistory(order.getId(),OrderTypeEnum.DELIVERY_ORDER.value,CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value);
        }
        List<Integer> integers = audioService.searchNoneReceiveOrderTime(customerOrder.getStoreId());
        if(null!=integers){
            for (Integer integer : integers) {
                noOneTakeOrderVoiceBroadcastProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER", "TAGS_NO_ONE_TAKE_ORDER_VOICE_BROADCAST", customerOrder, integer * 60 * 1000);
            }
        }
        long delayTime=30*60*1000;
        if(customerOrder.getVisitingTime()!=null){
            long process= customerOrder.getVisitingTime().getTime() - System.currentTimeMillis();
            delayTime=Math.max(process,delayTime);
        }
        HalfHourCancelOrderCommand halfHourCancelOrderCommand=new HalfHourCancelOrderCommand();
        halfHourCancelOrderCommand.setOrderNo(customerOrder.getOrderNo());
        halfHourCancelOrderProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER","TAGS_HALF_HOUR_CANCEL_ORDER",halfHourCancelOrderCommand,delayTime);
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
        List<SchedulingStrategyVO> schedulingStrategy=getSchedulingList(customerOrder,deliveryOrderList,izSaveModel);
        List<Integer> sequences=getSequenceList(schedulingStrategy);
        CustomerOrderCycleCommand customerOrderCycleCommand=new CustomerOrderCycleCommand();
        customerOrderCycleCommand.setCustomerOrder(customerOrder);
        customerOrderCycleCommand.setDeliveryOrderList(deliveryOrderList);
        customerOrderCycleCommand.setIndex(0);
        customerOrderCycleCommand.setSchedulingStrategy(schedulingStrategy);
        customerOrderCycleCommand.setSequences(sequences);
        customerOrderCycleProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER","TAGS_DELAY_CUSTOMER_ORDER_CYCLE",customerOrderCycleCommand,1L);
    }

}
