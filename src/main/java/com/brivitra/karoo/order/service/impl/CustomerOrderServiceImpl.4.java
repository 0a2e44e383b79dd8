package com.brivitra.karoo.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.model.AccountAmountOperateCommand;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderTypeEnum;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.AddPriceCommand;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.order.model.PriceProcessingVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.util.JPushUtil;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class CustomerOrderServiceImpl extends ServiceImpl<CustomerOrderMapper, CustomerOrder> implements ICustomerOrderService {

    private static final Logger log = LoggerFactory.getLogger(CustomerOrderServiceImpl.class);

    @Autowired
    private IDeliveryOrderService deliveryOrderService;

    @Autowired
    private AliyunDefaultProducer orderNotificationDeliveryDemandPlatformProducer;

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
    private IValuationRulesService valuationRulesService;

    @Autowired
    private JPushUtil jPushUtil;

    /**
     * 处理接单/待取货
     * @param orderStatusChangeCommand
     */
    private void doDispatcherWaitPickup(OrderStatusChangeCommand orderStatusChangeCommand,CustomerOrder order, DeliveryOrder deliveryOrder) {

        if(!order.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value) && !order.getStatus().equals(CustomerOrderStatusEnum.WAIT_PICKUP.value)){
            log.warn("订单状态不可变更，接收状态：{}，订单状态：{}",CustomerOrderStatusEnum.WAIT_PICKUP.value,order.getStatus());
            return;
        }

        if(order.getStatus().equals(CustomerOrderStatusEnum.WAIT_PICKUP.value)){
            //已是待取货状态，按转单处理
            transferDispatcher(orderStatusChangeCommand,order,deliveryOrder);
            return;
        }

        RefreshOrderStatusVo refreshOrderStatusVo = refreshOrderStatus(order,deliveryOrder);

        if(refreshOrderStatusVo == null){
            log.warn("刷新订单未获取到结果，配送单号：{}",deliveryOrder.getPlatOrderNo());
            return;
        }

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

        order.setDistributionPlatformId(deliveryOrder.getDistributionPlatformId());
        if(deliveryOrder.getCouponsId() != null){
            order.setCouponsId(deliveryOrder.getCouponsId());
        }
        Customer customer = customerService.getById(order.getCustomerId());
        Capacity capacity = capacityService.getById(deliveryOrder.getDistributionPlatformId());
        CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(capacity.getCapacityTypeId());

        // 运力优惠券标识非0或为自有运力时，不计算优惠券并解锁已占用的优惠券
        Long calCouponsId = order.getCouponsId();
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
            order.setReceiveTime(new Date());
        }

        //取消所有其他订单
        List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNoAndFilterPlatOrderNo(deliveryOrder.getCustomerOrderNo(), deliveryOrder.getPlatOrderNo());
        cancelCapacityOrderByList(order, deliveryOrderList, OrderCancelReasonEnum.OTHER, false);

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

        if(!order.getStatus().equals(CustomerOrderStatusEnum.WAIT_PICKUP.value) && !order.getStatus().equals(CustomerOrderStatusEnum.IN_DELIVERY.value)){
            log.warn("订单状态不可变更，接收状态：{}，订单状态：{}",CustomerOrderStatusEnum.IN_DELIVERY.value,order.getStatus());
            return;
        }

        if(order.getStatus().equals(CustomerOrderStatusEnum.IN_DELIVERY.value)){
            //已是配送中状态，按转单处理
            transferDispatcher(orderStatusChangeCommand,order,deliveryOrder);
            return;
        }

        setDispatcherInfo(orderStatusChangeCommand,order,deliveryOrder);

        deliveryOrder.setStatus(orderStatusChangeCommand.getOrderStatus());
        deliveryOrderService.updateById(deliveryOrder);
        saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value,deliveryOrder.getStatus());

        if(order.getSendTime() == null){
            order.setSendTime(new Date());
        }

        order.setStatus(orderStatusChangeCommand.getOrderStatus());
        this.updateById(order);
        this.saveOrderHistory(order.getId(),OrderTypeEnum.CUSTOMER_ORDER.value,orderStatusChangeCommand.getOrderStatus());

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

}
