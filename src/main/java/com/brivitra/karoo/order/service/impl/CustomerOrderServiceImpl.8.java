package com.brivitra.karoo.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.command.AdditionCommand;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.contants.AbnormalReasonEnum;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.IzAbnormalEnum;
import com.brivitra.karoo.contants.IzSendSuccessEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.coupon.mapper.CouponCardMapper;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.AddTipCommand;
import com.brivitra.karoo.order.model.CancelCustomerOrderCommand;
import com.brivitra.karoo.order.model.CustomerOrderDetailVO;
import com.brivitra.karoo.order.model.CustomerOrderQuery;
import com.brivitra.karoo.order.model.CustomerOrderVO;
import com.brivitra.karoo.order.model.EditOrderCommand;
import com.brivitra.karoo.order.model.QueryDeliveryOrderValuationVo;
import com.brivitra.karoo.order.model.QueryValuationInfoCommand;
import com.brivitra.karoo.order.model.QueryValuationInfoVo;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.util.JPushUtil;
import com.brivitra.karoo.util.RedisLockRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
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
    private RedisUtil redisUtil;
    @Autowired
    private IDeviceService deviceService;
    @Autowired
    private ICouponService couponService;
    @Autowired
    private ICapacityService capacityService;
    @Autowired
    private ILbsRegionService iLbsRegionService;
    @Autowired
    private RedisLockRegistry redisLockRegistry;
    @Autowired
    private CouponCardMapper couponCardMapper;
    @Autowired
    private JPushUtil jPushUtil;

    @Override
    public Result<?> addTip(AddTipCommand command) {
        BigDecimal tipAmount = command.getTipAmount();
        BigDecimal zero = BigDecimal.ZERO;
        int i = tipAmount.compareTo(zero);
        if (i <= 0) {
            throw new JeecgBootException("小费金额不能小于1");
        }
        CustomerOrder order = customerOrderMapper.selectById(command.getId());
        if (null == order) {
            throw new JeecgBootException("当前订单不存在");
        }
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + order.getOrderNo());

        try {
            lock.lock();
            order = customerOrderMapper.selectById(command.getId());
            //判断余额是否充足
            QueryWrapper<DeliveryOrder> queryWrapper = new QueryWrapper<>();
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
            Integer times = (Integer) redisUtil.get("CACHE:ORDER:ADD:TIP:TIMES:" + order.getOrderNo());
            if (times == null) {
                times = 0;
            }
            if (times == 2) {
                throw new JeecgBootException("加小费次数上限");
            }
            if (totalTip.compareTo(new BigDecimal(20)) > 0) {
                throw new JeecgBootException("小费总金额不能超过20块");
            }
            //判断是否等待接单
            if (!order.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)) {
                return Result.error("该订单状态不支持添加小费");
            }

            //增加小费
            List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(order.getOrderNo());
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
                    if (!addition) {
                        errorCount++;
                        continue;
                    }
                }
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
            if (errorCount == deliveryOrderList.size()) {
                return Result.error("运力添加小费返回失败");
            }
            if (canNotAddCount == deliveryOrderList.size()) {
                return Result.error("运力不支持添加小费");
            }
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
            this.cancelOneTouchOrder(customerOrder);
            customerOrder.setStatus(CustomerOrderStatusEnum.ERROR_ORDER.value);
            this.save(customerOrder);
            throw new JeecgBootException(700, "余额不足");
        }

        // 不为空
        if (command.getCouponId() != null) {
            //原优惠券不为空
            if (customerOrder.getCouponsId() != null) {
                //优惠券号不相等
                if (command.getCouponId().intValue() != customerOrder.getCouponsId().intValue()) {
                    try {
                        this.couponService.unlockCouponCardById(customerOrder.getCouponsId());
                        customerOrder.setCouponsId(null);
                    } catch (Exception e) {
                        customerOrder.setStatus(-1);
                        this.save(customerOrder);
                        throw new JeecgBootException("优惠券解锁失败", e);
                    }
                    try {
                        Long couponCardId = this.couponService.lockOrIfLockedChangeSameBatchCouponCardById(command.getCouponId(), customerOrder.getCustomerId());
                        customerOrder.setCouponsId(couponCardId);
                    } catch (Exception e) {
                        customerOrder.setStatus(-1);
                        this.save(customerOrder);
                        throw new JeecgBootException("优惠券被占用", e);
                    }
                }
            } else {
                try {
                    Long couponCardId = this.couponService.lockOrIfLockedChangeSameBatchCouponCardById(command.getCouponId(), customerOrder.getCustomerId());
                    customerOrder.setCouponsId(couponCardId);
                } catch (Exception e) {
                    customerOrder.setStatus(-1);
                    this.save(customerOrder);
                    throw new JeecgBootException("优惠券被占用", e);
                }
            }
        } else {
            //优惠券不为空则解除占用优惠券
            if (customerOrder.getCouponsId() != null) {
                try {
                    this.couponService.unlockCouponCardById(customerOrder.getCouponsId());
                    customerOrder.setCouponsId(null);
                } catch (Exception e) {
                    customerOrder.setStatus(-1);
                    this.save(customerOrder);
                    throw new JeecgBootException("优惠券被占用", e);
                }
            }
        }
        if (command.getTip() != null) {
            customerOrder.setTip(command.getTip());
        }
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
        customerOrderMapper.update(customerOrder, Wrappers.<CustomerOrder>lambdaUpdate()
                .set(CustomerOrder::getCouponsId, customerOrder.getCouponsId())
                .eq(CustomerOrder::getId, customerOrder.getId())
        );
        return Result.ok("修改成功");
    }

    @Override
    public IPage<CustomerOrderDetailVO> queryOrderDetail(Page<CustomerOrderVO> page, CustomerOrderQuery customerOrderQuery) {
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
        Page<CustomerOrderDetailVO> iPage = new Page<>();
        iPage.setRecords(response);
        return iPage;
    }

    /**
     * 30分钟无人接单取消订单
     */
    @Override
    public void halfHourCancelOrder(String orderNo) {
        Lock lock = redisLockRegistry.obtain("CACHE:ORDER:LOCK:" + orderNo);
        try {
            lock.lock();
            CustomerOrder customerOrder = selectCustomerOrderByOrderNo(orderNo);
            if (customerOrder.getStatus().equals(CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value)) {
                List<DeliveryOrder> deliveryOrderList = deliveryOrderService.selectDeliveryOrderByOrderNo(orderNo);
                OrderCancelReasonEnum reasonEnum;
                if (null == customerOrder.getStoreId()) {
                    reasonEnum = OrderCancelReasonEnum.USER_CANCEL;
                } else {
                    reasonEnum = OrderCancelReasonEnum.STORE_CANCEL;
                }
                this.cancelCapacityOrderByList(customerOrder, deliveryOrderList, reasonEnum, false);
                customerOrder.setIzAbnormal(IzAbnormalEnum.ABNORMAL.value);
                customerOrder.setAbnormalReason(AbnormalReasonEnum.NO_ONE_ANSWERS_THE_ORDER.reason);
                this.updateById(customerOrder);
                log.info("===订单号【" + customerOrder.getOrderNo() + "】======30分钟无人接单取消订单");

                // 取消One touch 属性的订单
                this.cancelOneTouchOrder(customerOrder);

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


}
