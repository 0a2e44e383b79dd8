package com.brivitra.karoo.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util.DateUtil;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.CustomerOrderDetailVO;
import com.brivitra.karoo.order.model.CustomerOrderInfoQuery;
import com.brivitra.karoo.order.model.CustomerOrderVO;
import com.brivitra.karoo.order.model.OrderStatusChangeCommand;
import com.brivitra.karoo.order.model.SchedulingStrategyQuery;
import com.brivitra.karoo.order.model.SchedulingStrategyVO;
import com.brivitra.karoo.order.model.UpdateOrderStatusCommand;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.ISchedulingStrategyService;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.DingDingUtils;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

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
    private IAccountService accountService;

    @Autowired
    private ICapacityService capacityService;

    @Autowired
    private ISchedulingStrategyService schedulingStrategyService;
    @Value("${dingTalk.robot.cancelOrderWebHookUrl:}")
    public String webHookUrl;


    /**
     * 获取发单策略，优先级
     *
     * @param customerOrder
     * @param deliveryOrderList
     * @param izSaveModel
     * @return
     */
    private List<SchedulingStrategyVO> getSchedulingList(CustomerOrder customerOrder, List<DeliveryOrder> deliveryOrderList, boolean izSaveModel) {
        String sendAddressInfo = customerOrder.getSendAddressInfo();
        CustomerAddress sendAddress = JSON.parseObject(sendAddressInfo, CustomerAddress.class);
        SchedulingStrategyQuery schedulingStrategyQuery = new SchedulingStrategyQuery();
        schedulingStrategyQuery.setCode(sendAddress.getCode());
        schedulingStrategyQuery.setCustomerId(customerOrder.getCustomerId());
        schedulingStrategyQuery.setStoreId(customerOrder.getStoreId());
        List<SchedulingStrategyVO> schedulingStrategyVOS = schedulingStrategyService.getSchedulingStrategy(schedulingStrategyQuery);
        SchedulingStrategyVO lastSchedulingStrategyVO = schedulingStrategyVOS.stream().reduce((first, second) -> second).orElse(null);
        List<Long> capacityIds = schedulingStrategyVOS.stream().map(SchedulingStrategyVO::getCapacityId).collect(Collectors.toList());
        List<SchedulingStrategyVO> collect = deliveryOrderList.stream().filter(deliveryOrder -> !capacityIds.contains(deliveryOrder.getDistributionPlatformId())).map(deliveryOrder -> {
            SchedulingStrategyVO schedulingStrategyVO = new SchedulingStrategyVO();
            schedulingStrategyVO.setCapacityId(deliveryOrder.getDistributionPlatformId());
            schedulingStrategyVO.setTime(45);
            schedulingStrategyVO.setSequence(lastSchedulingStrategyVO == null ? 1 : lastSchedulingStrategyVO.getSequence() + 1);
            return schedulingStrategyVO;
        }).collect(Collectors.toList());
        schedulingStrategyVOS.addAll(collect);
        List<SchedulingStrategyVO> schedulingStrategy = new ArrayList<>();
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
        BigDecimal availableAmount = accountService.getAvailableAmountByCustomerId(customerId);
        BigDecimal maxDeliveryFee = BigDecimal.ZERO;
        BigDecimal maxServiceFee = BigDecimal.ZERO;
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
        updateWrapper.lambda().notBetween(CustomerOrder::getOrderTime, DateUtil.getPastDate(updateOrderStatusCommand.getOrderTimeDays()), new Date())
                .eq(CustomerOrder::getStatus, updateOrderStatusCommand.getStatusQuery()).set(CustomerOrder::getStatus, updateOrderStatusCommand.getUpdateStatus())
                .set(CustomerOrder::getCancelReason, "定时任务取消失效的的的配送订单");
        customerOrderMapper.update(null, updateWrapper);

        //更新 配送订单
        UpdateWrapper<DeliveryOrder> deliveryOrderUpdateWrapper = new UpdateWrapper<>();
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
        Date now = new Date();
        if (StringUtils.isNotBlank(timeStr)) {
            try {
                now = DateUtils.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                log.error("日期格式错误，使用yyyy-MM-dd HH:mm:ss");
            }
        }
        Date start = DateUtils.addDays(now, -8);
        Date end = DateUtils.addDays(now, -1);
        log.info("起始时间：{},截止时间:{}", start, end);
        List<Integer> statusList = new ArrayList<>();
        statusList.add(CustomerOrderStatusEnum.IN_DELIVERY.value);
        statusList.add(CustomerOrderStatusEnum.WAIT_PICKUP.value);
        LambdaQueryWrapper<CustomerOrder> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.in(CustomerOrder::getStatus, statusList).between(CustomerOrder::getOrderTime, start, end);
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
                //查询平台单号状态
                try {
                    RefreshOrderStatusVo refreshOrderStatusVo = refreshOrderStatus(customerOrder, deliveryOrder);
                    if (refreshOrderStatusVo == null || refreshOrderStatusVo.getOrderStatus() == null) {
                        throw new JeecgBootException("同步订单异常");
                    }
                    // 状态变更更新
                    OrderStatusChangeCommand orderStatusChangeCommand = new OrderStatusChangeCommand();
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
                }
            });
        }
    }

}
