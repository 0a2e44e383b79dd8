package com.brivitra.karoo.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.model.AccountAmountOperateCommand;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.capacity.command.CapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.CapacityCreateOrderCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzSendSuccessEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderTypeEnum;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.CancelDeliveryOrderCommand;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.DingDingUtils;
import org.jeecg.common.util.MdcThreadPoolExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CustomerOrderServiceImpl extends ServiceImpl<CustomerOrderMapper, CustomerOrder> implements ICustomerOrderService {

    private static final Logger log = LoggerFactory.getLogger(CustomerOrderServiceImpl.class);

    @Autowired
    private IDeliveryOrderService deliveryOrderService;


    @Autowired
    private AliyunDefaultProducer customerOrderCycleProducer;

    @Autowired
    private AliyunDefaultProducer oneTouchOrderCancelProducer;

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

    @Value("${dingTalk.robot.cancelOrderWebHookUrl:}")
    public  String webHookUrl;

    private void cancelOneTouchOrder(CustomerOrder customerOrder) {
        CancelSendOrderEventCommand cancelSendOrderEventCommand = new CancelSendOrderEventCommand();
        cancelSendOrderEventCommand.setDeliveryOrderNumber(customerOrder.getOrderNo());
        cancelSendOrderEventCommand.setOutOrderId(customerOrder.getOutOrderId());
        oneTouchOrderCancelProducer.send("TOPIC_CUSTOMER_ORDER", "TAGS_ONE_TOUCH_ORDER_CANCEL",
            cancelSendOrderEventCommand);
    }


    private BigDecimal cancelCapacityOrderByList(CustomerOrder customerOrder, List<DeliveryOrder> deliveryOrderList,
                                                 OrderCancelReasonEnum reasonEnum, boolean izSubDeductFee) {

        List<Long> couponIds = deliveryOrderList.stream().filter(deliveryOrder -> deliveryOrder.getCouponsId() != null
                && !deliveryOrder.getCouponsId().equals(customerOrder.getCouponsId()))
                .map(DeliveryOrder::getCouponsId).distinct().collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(couponIds)) {
            couponIds.forEach(couponId -> {
                couponService.unlockCouponCardById(couponId);
            });
        }

        BigDecimal deductFee = BigDecimal.ZERO;
        if (CollectionUtils.isEmpty(deliveryOrderList)) {
            return null;
        }
        ThreadFactory threadFactory =
            new ThreadFactoryBuilder().setNameFormat("customer-cancel-pool-" + customerOrder.getOrderNo() + "-%d")
                .build();
        ExecutorService pool =
            new MdcThreadPoolExecutor(0, deliveryOrderList.size(), 0L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(1), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        List<Future<BigDecimal>> futureList = new ArrayList<>();
        deliveryOrderList.forEach(deliveryOrder -> {
            Future<BigDecimal> submit = pool.submit(() -> {
                log.info("并发取消线程名：{}-----订单号：{}-----运力id：{}-----运力详情：{}", Thread.currentThread().getName(),
                    customerOrder.getOrderNo(), deliveryOrder.getDistributionPlatformId(), JSONObject.toJSON(deliveryOrder));
                return cancelCapacityOrder(customerOrder, deliveryOrder, reasonEnum, false);
            });
            futureList.add(submit);
        });
        if (!CollectionUtils.isEmpty(futureList)) {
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
        return BigDecimal.ZERO;
    }


    @Override
    public BigDecimal cancelCapacityOrder(CustomerOrder customerOrder, DeliveryOrder delOrder, OrderCancelReasonEnum reason, boolean izConsumer) {

        BigDecimal deductFee = BigDecimal.ZERO;
        log.info("deliveryOrder1:{}", JSONObject.toJSON(delOrder));
        if (StringUtils.isBlank(delOrder.getPlatOrderNo())) {
            delOrder = deliveryOrderService.getById(delOrder.getId());
            log.info("deliveryOrder2:{}", JSONObject.toJSON(delOrder));
        }

        //如果该运力订单已经被取消 则不再操作
        if (CustomerOrderStatusEnum.CANCELLED.value.equals(delOrder.getStatus())) {
            log.info("运力已取消，无需再次取消，deliveryOrder3：{}", JSONObject.toJSON(delOrder));
            return deductFee;
        }
        //已发送且有平台单号，调用运力平台取消
        if (!IzSendSuccessEnum.NOT_SEND.value.equals(delOrder.getIzSendSuccess()) &&
                !StringUtils.isBlank(delOrder.getPlatOrderNo())) {
            CapacityCancelOrderCommand capacityCancelOrderCommand =
                    setCapacityCancel(delOrder, customerOrder, reason);
            //正常订单去取消运力订单
            try {
                OrderCancelVo orderCancelVo = null;
                //3次尝试
                for (int i = 0; i < 3; i++) {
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
                    delOrder.setDeliveryCancelTime(new Date());
                }
                delOrder.setStatus(CustomerOrderStatusEnum.CANCELLED.value);
                deliveryOrderService.updateById(delOrder);
                saveOrderHistory(delOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, delOrder.getStatus());
                log.info("取消运力平台 :{} 返回结果,内容为:{}",delOrder.getDistributionPlatformId(), orderCancelVo);
                //平台运力才扣费
                if (CapacityFlagEnum.PLATFROM.flag.equals(delOrder.getIzOwnCapacity())) {
                    Capacity capacity = capacityService.getById(delOrder.getDistributionPlatformId());
                    Long capacityTypeId = capacity.getCapacityTypeId();
                    CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(capacityTypeId);
                    switch (capacityTypeEnum) {
                        case MEITUAN:
                            //接单后，走配送费为违约金
                            if (delOrder.getStatus().equals(CustomerOrderStatusEnum.IN_DELIVERY.value)) {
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
        if (deliveryOrder.getIzOwnCapacity() != null) {
            capacityCreateOrderCommand.setFlagEnum(CapacityFlagEnum.of(deliveryOrder.getIzOwnCapacity()));
        }
        return capacityCreateOrderCommand;
    }

    public Long getDeliveryId() {
        //位运算 符号位置零，得到非负长整型
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

}
