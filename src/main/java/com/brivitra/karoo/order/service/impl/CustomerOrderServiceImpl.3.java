package com.brivitra.karoo.order.service.impl;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.model.AccountAmountOperateCommand;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderTypeEnum;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.entity.OrderHistory;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.CancelCustomerOrderCommand;
import com.brivitra.karoo.order.model.CancelOrderCommand;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IOrderHistoryService;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.util.JPushUtil;
import com.brivitra.karoo.util.RedisLockRegistry;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 店铺与平台之间的订单信息 服务实现类
 * </p>
 *
 */
@Service
public class CustomerOrderServiceImpl extends ServiceImpl<CustomerOrderMapper, CustomerOrder> implements ICustomerOrderService {

    private static final Logger log = LoggerFactory.getLogger(CustomerOrderServiceImpl.class);

    @Autowired
    private IDeliveryOrderService deliveryOrderService;

    @Autowired
    private IOrderHistoryService orderHistoryService;

    @Autowired
    private AliyunDefaultProducer riderTransferOrderProducer;

    @Autowired
    private IDeviceService deviceService;

    @Autowired
    private ICouponService couponService;

    @Autowired
    private ICustomerService customerService;

    @Autowired
    private IAccountService accountService;

    @Autowired
    private RedisLockRegistry redisLockRegistry;

    @Autowired
    private JPushUtil jPushUtil;

    @Override
    public BigDecimal cancelCustomerOrderAndDeliveryOrder(CancelOrderCommand cancelOrderCommand) {
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + cancelOrderCommand.getOrderNo());
        try {
            lock.lock();
            CustomerOrder cusOrder = this.selectCustomerOrderByOrderNo(cancelOrderCommand.getOrderNo());
            // 配送中或配送单已取消或配送单已完成的订单无法取消
            if (CustomerOrderStatusEnum.IN_DELIVERY.value.equals(cusOrder.getStatus()) || CustomerOrderStatusEnum.CANCELLED.value.equals(cusOrder.getStatus())
                    || CustomerOrderStatusEnum.COMPLETED.value.equals(cusOrder.getStatus())){
                throw new JeecgBootException("当前订单状态已不可取消");
            }
            List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(cusOrder.getOrderNo());
            // 扣除的运费
            BigDecimal deductFee = BigDecimal.ZERO;
            // 配送中、待取货、待接单要取消配送单
            if (CustomerOrderStatusEnum.IN_DELIVERY.value.equals(cusOrder.getStatus()) || CustomerOrderStatusEnum.WAIT_PICKUP.value.equals(cusOrder.getStatus())
                    || CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value.equals(cusOrder.getStatus())){
                deductFee = this.cancelCapacityOrderByList(cusOrder, deliveryOrderList,cancelOrderCommand.getReason(),true);
            }
            // 非外卖订单，取消一键下单
            if (!cancelOrderCommand.isTakeOut()){
                this.cancelOneTouchOrder(cusOrder);
            }
            CancelCustomerOrderCommand cancelCustomerOrderCommand = new CancelCustomerOrderCommand();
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

        CustomerOrder cusOrder = this.selectCustomerOrderByOrderNo(cancelOrderCommand.getOrderNo());
        cusOrder.setStatus(CustomerOrderStatusEnum.CANCELLED.value);
        cusOrder.setEndTime(new Date());
        cusOrder.setCancelReason(cancelOrderCommand.getReason());
        cusOrder.setDeductFee(cancelOrderCommand.getDeductFee());

        this.updateById(cusOrder);

        OrderHistory orderHistory = new OrderHistory();
        orderHistory = this.setNote(orderHistory, cancelOrderCommand.getCancelType());
        orderHistory.setOrderId(cusOrder.getId());
        orderHistory.setOrderType(OrderTypeEnum.CUSTOMER_ORDER.value);
        orderHistory.setStatus(CustomerOrderStatusEnum.CANCELLED.value);
        orderHistory.setCreateTime(new Date());
        orderHistoryService.save(orderHistory);
        //有服务费则按服务费解冻，否则按配送费解冻
        if (null != cusOrder.getServiceFee() && BigDecimal.ZERO.compareTo(cusOrder.getServiceFee()) < 0){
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
        log.info("======【接受订单状态转换{}】======", orderStatusChangeCommand);

        // 不处理待发单和骑手已到店状态
        if (CustomerOrderStatusEnum.WAIT_ISSUE_ORDER.value.equals(orderStatusChangeCommand.getOrderStatus())
                || CustomerOrderStatusEnum.RIDER_ARRIVED.value.equals(orderStatusChangeCommand.getOrderStatus())
        ) {
            return;
        }
        // 通过配送单获取 业务订单
        assert orderStatusChangeCommand.getPlatOrderNo() != null;
        DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByPlatOrderNo(orderStatusChangeCommand.getPlatOrderNo());
        // 数据异常
        if (deliveryOrder == null) {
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
            if (order.getDistributionPlatformId() != null && !order.getDistributionPlatformId().equals(deliveryOrder.getDistributionPlatformId())) {
                // 如果配送单的承运商与当前订单的承运商不一致，则取消此配送单
                List<DeliveryOrder> deliveryOrders = new ArrayList<>();
                deliveryOrders.add(deliveryOrder);
                this.cancelCapacityOrderByList(order, deliveryOrders, OrderCancelReasonEnum.OTHER, false);
                return;
            }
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
    		
    		CustomerOrderStatusEnum customerOrderStatusEnum = CustomerOrderStatusEnum.getByValue(orderStatusChangeCommand.getOrderStatus());

            if (customerOrderStatusEnum == null) {
                log.error("未知状态，{}...", orderStatusChangeCommand.getOrderStatus());
                return;
            }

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
        String deliveryName;
        String deliveryPhone;
        if (StringUtils.isNotBlank(orderStatusChangeCommand.getDeliveryName()) && StringUtils.isNotBlank(orderStatusChangeCommand.getDeliveryPhone())) {
            deliveryName = orderStatusChangeCommand.getDeliveryName();
            deliveryPhone = orderStatusChangeCommand.getDeliveryPhone();
        } else {
            // 承运商配送员信息查询
            RefreshOrderStatusVo refreshOrderStatusVo =
                    this.refreshOrderStatus(order, deliveryOrder);
            deliveryName = refreshOrderStatusVo.getOperatorName();
            deliveryPhone = refreshOrderStatusVo.getOperatorPhone();
        }

        // 不相同则更换
        if (StringUtils.isNotBlank(deliveryOrder.getDeliveryName()) && StringUtils.isNotBlank(deliveryOrder.getDeliveryPhone())
                && (!deliveryOrder.getDeliveryName().equals(deliveryName) || !deliveryOrder.getDeliveryPhone().equals(deliveryPhone))) {
            // 更新配送单的配送员信息
            DeliveryOrder transferDeliveryOrder = new DeliveryOrder();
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

}
