package com.brivitra.karoo.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.command.CapacityCreateOrderCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.contants.AbnormalReasonEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.IzAbnormalEnum;
import com.brivitra.karoo.contants.IzSendSuccessEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.AddPriceCommand;
import com.brivitra.karoo.order.model.CancelCustomerOrderCommand;
import com.brivitra.karoo.order.model.CustomerOrderCountQuery;
import com.brivitra.karoo.order.model.CustomerOrderCycleCommand;
import com.brivitra.karoo.order.model.CustomerOrderStatusCountVO;
import com.brivitra.karoo.order.model.CustomerOrderStatusHasCountVO;
import com.brivitra.karoo.order.model.PriceProcessingVO;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.util.RedisLockRegistry;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerOrderServiceImpl extends ServiceImpl<CustomerOrderMapper, CustomerOrder> implements ICustomerOrderService {

    private static final Logger log = LoggerFactory.getLogger(CustomerOrderServiceImpl.class);

    @Autowired
    private DeliveryOrderMapper deliveryOrderMapper;
    @Autowired
    private CustomerOrderMapper customerOrderMapper;
    @Autowired
    private IDeliveryOrderService deliveryOrderService;
    @Autowired
    private AliyunDefaultProducer customerOrderCycleProducer;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private ICapacityService capacityService;
    @Autowired
    private IStoreService storeService;
    @Autowired
    private IValuationRulesService valuationRulesService;
    @Autowired
    private RedisLockRegistry redisLockRegistry;

    @Override
    public void newSendOrderCycle(CustomerOrderCycleCommand customerOrderCycleCommand) {
        List<DeliveryOrder> deliveryOrderList = customerOrderCycleCommand.getDeliveryOrderList();
        if (deliveryOrderList.isEmpty()) {
            log.info("订单号【" + customerOrderCycleCommand.getCustomerOrder().getOrderNo() + "】无可使用运力");
            return;
        }
        Integer index = customerOrderCycleCommand.getIndex();
        List<SchedulingStrategyVO> schedulingStrategy = customerOrderCycleCommand.getSchedulingStrategy();
        List<Integer> sequences = customerOrderCycleCommand.getSequences();

        int listSize = sequences.size();
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + customerOrderCycleCommand.getCustomerOrder().getOrderNo());
        try {
            lock.lock();
            CustomerOrder customerOrder = this.getById(customerOrderCycleCommand.getCustomerOrder().getId());
            Customer customer = customerService.getById(customerOrder.getCustomerId());
            if (index > listSize - 1) {
                return;
            }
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
                        DeliveryOrder failDeliveryOrder = new DeliveryOrder();
                        failDeliveryOrder.setId(sendDeliveryOrder.getId());
                        String failSendReason = createOrderVo.getFailSendReason();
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
                            if (org.apache.commons.lang.StringUtils.isNotBlank(capacityValuationVo.getTotalDistance())) {
                                //总距离
                                addPriceCommand.setDistance(new BigDecimal(capacityValuationVo.getTotalDistance()).longValue());
                            }
                            PriceProcessingVO priceProcessingVO = valuationRulesService.calculation(capacityValuationVo.getTotalAmount(), CapacityTypeEnum.idOf(sendDeliveryOrder.getDistributionPlatformId()), capacityCreateOrderCommand.getFlagEnum(), addPriceCommand, null, capacityCreateOrderCommand.getTipAmount());
                            List<CostDetailVo> costDetailVos = new ArrayList<>();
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
                        if (sendDeliveryOrder.getCouponsId() != null) {
                            calCouponsId = sendDeliveryOrder.getCouponsId();
                        }
                        //运力 不可以使用优惠券 or 是自有运力
                        if (0 != capacity.getCanUseCoupon() || CapacityFlagEnum.OWN.flag.equals(sendDeliveryOrder.getIzOwnCapacity())) {
                            calCouponsId = null;
                        }
                        PriceProcessingVO calculation = valuationRulesService.calculation(createOrderVo.getOrderAmount(), capacityTypeEnum, capacityFlagEnum, addPriceCommand, calCouponsId, amountDeliveryOrder.getTipAmount());
                        amountDeliveryOrder.setServicePrice(calculation.getServiceFee());
                        amountDeliveryOrder.setAddPrice(calculation.getAddFee());
                        amountDeliveryOrder.setCouponDiscountAmount(calculation.getCouponDiscountFee());
                        amountDeliveryOrder.setDispatchFee(calculation.getDispatchFee());
                        amountDeliveryOrder.setDeliveryFee(calculation.getDeliveryFee());
                    }
                    deliveryOrderMapper.updateById(amountDeliveryOrder);
                } catch (Exception e) {
                    DeliveryOrder deliveryOrder = new DeliveryOrder();
                    //该运力是否发送成功
                    deliveryOrder.setIzSendSuccess(IzSendSuccessEnum.NO.value);
                    deliveryOrder.setId(sendDeliveryOrder.getId());
                    deliveryOrderService.updateById(deliveryOrder);
                    count++;
                    log.warn("===订单号:【" + customerOrder.getOrderNo() + "】===运力平台id:【" + sendDeliveryOrder.getDistributionPlatformId() + "】===系统异常取消订单", e);
                }
            }
            if (count == sendDeliveryOrders.size()) {
                if (index == listSize - 1) {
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
            Integer time = 0;
            for (SchedulingStrategyVO schedulingStrategyVO : schedulingStrategyVOS) {
                time = schedulingStrategyVO.getTime() > time ? schedulingStrategyVO.getTime() : time;
            }
            log.info("===订单号【" + customerOrder.getOrderNo() + "】=====index: 【 " + index + "】=====listSize: 【" + listSize + "】===== time:【" + time + "】=====");
            customerOrderCycleCommand.setIndex(++index);
            customerOrderCycleProducer.delaySend("TOPIC_DELAY_CUSTOMER_ORDER", "TAGS_DELAY_CUSTOMER_ORDER_CYCLE", customerOrderCycleCommand, time * 1000);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public CustomerOrderStatusCountVO countByStatus(CustomerOrderCountQuery query) {
        CustomerOrderStatusCountVO vo = new CustomerOrderStatusCountVO(0, 0, 0, 0,0, 0, 0);
        List<CustomerOrderStatusHasCountVO> hasCountVOS = customerOrderMapper.countByStatus(query);
        for (int i = 0; i < hasCountVOS.size(); i++) {
            CustomerOrderStatusHasCountVO hasCountVO = hasCountVOS.get(i);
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
        Integer abnormalCount = customerOrderMapper.countAbnormal(query);
        vo.setCountAbnormal(abnormalCount);
        return vo;
    }
}
