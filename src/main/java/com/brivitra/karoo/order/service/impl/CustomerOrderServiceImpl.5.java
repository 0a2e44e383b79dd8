package com.brivitra.karoo.order.service.impl;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.model.AccountAmountOperateCommand;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.agent.model.CommissionRuleEventCommand;
import com.brivitra.karoo.capacity.command.CapacityFinishOrderCommand;
import com.brivitra.karoo.capacity.command.DaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.command.RefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.AbnormalReasonEnum;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.IzAbnormalEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderTypeEnum;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.CancelCustomerOrderCommand;
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.util.JPushUtil;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 客户订单表 服务实现类
 * </p>
 *
 */
@Service
public class CustomerOrderServiceImpl extends ServiceImpl<CustomerOrderMapper, CustomerOrder> implements ICustomerOrderService {
    private static final Logger log = LoggerFactory.getLogger(CustomerOrderServiceImpl.class);
    @Autowired
    private IDeliveryOrderService deliveryOrderService;
    @Autowired
    private AliyunDefaultProducer oneTouchOrderCompleteProducer; // 一拍即合订单完成队列
    @Autowired
    private AliyunDefaultProducer calculateCommissionProducer; // 分润队列
    @Autowired
    private IDeviceService deviceService;
    @Autowired
    private ICustomerService customerService;
    @Autowired
    private IAccountService accountService;
    @Autowired
    private ICapacityService capacityService;
    @Autowired
    private JPushUtil jPushUtil;

    /**
     * 完成订单
     * @param orderStatusChangeCommand
     * @param order
     */
    private void doCompleted(OrderStatusChangeCommand orderStatusChangeCommand, CustomerOrder order, DeliveryOrder deliveryOrder) {
        if (!order.getStatus().equals(CustomerOrderStatusEnum.IN_DELIVERY.value)) {
            log.warn("订单状态不可变更，接收状态：{}，订单状态：{}", CustomerOrderStatusEnum.COMPLETED.value, order.getStatus());
            return;
        }
        // 对接人员信息
        setDispatcherInfo(orderStatusChangeCommand, order, deliveryOrder);
        Customer customer = customerService.getById(order.getCustomerId());
        // 当订单是平台运力时，在执行完成后，才会扣减余额
        if (CapacityFlagEnum.PLATFROM.flag.equals(deliveryOrder.getIzOwnCapacity())) {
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
        doneOrderEventCommand.setDeliveryOrderNumber(order.getOrderNo());
        oneTouchOrderCompleteProducer.send("TOPIC_CUSTOMER_ORDER",
                "TAGS_ONE_TOUCH_ORDER_COMPLETE", doneOrderEventCommand);
        // 发送计算订单分润信息
        CommissionRuleEventCommand command = new CommissionRuleEventCommand();
        command.setOrderId(order.getOrderNo());
        calculateCommissionProducer.send("TOPIC_CUSTOMER_ORDER",
                "TAGS_CALCULATE_ORDER_COMMISSION", command);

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
            deliveryOrder.setStatus(orderStatusChangeCommand.getOrderStatus());
            deliveryOrderService.updateById(deliveryOrder);
            // 存订单操作轨迹
            saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, deliveryOrder.getStatus());
            return;
        }

        // 是否达达骑手取消，是则需进行确认取消
        boolean dadaCancelOrderFlag = orderStatusChangeCommand.isDadaCancelOrderFlag();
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
        String reason = AbnormalReasonEnum.CANCELLED_AFTER_RECEIVING_THE_ORDER.reason;
        String s = String.format(reason, name);
        order.setAbnormalReason(s);
        deliveryOrder.setStatus(orderStatusChangeCommand.getOrderStatus());
        deliveryOrderService.updateById(deliveryOrder);
        // 存订单操作轨迹
        saveOrderHistory(deliveryOrder.getId(), OrderTypeEnum.DELIVERY_ORDER.value, deliveryOrder.getStatus());

        // 运力取消，做自拍单取消处理
        // 取消自拍订单
        CancelCustomerOrderCommand cancelOrderCommand = new CancelCustomerOrderCommand();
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

}
