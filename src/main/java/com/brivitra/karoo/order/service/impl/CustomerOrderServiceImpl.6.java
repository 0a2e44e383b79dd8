package com.brivitra.karoo.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.command.FindRiderLocationCommand;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.IzSendSuccessEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderTypeEnum;
import com.brivitra.karoo.coupon.service.ICouponService;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.entity.OrderHistory;
import com.brivitra.karoo.order.mapper.CustomerOrderMapper;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.model.HomePageOrderStatisticsVO;
import com.brivitra.karoo.order.model.NearlySevenDaysAmountVO;
import com.brivitra.karoo.order.model.NearlySevenDaysOrderSumVO;
import com.brivitra.karoo.order.model.OrderStatisticsVO;
import com.brivitra.karoo.order.model.TodayOrderSourceVO;
import com.brivitra.karoo.order.model.ValuationQuery;
import com.brivitra.karoo.order.model.ValuationVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IOrderHistoryService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.takeaway.model.SaveOneTouchOrderCommand;
import com.brivitra.karoo.util.SequenceGenerator;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.DySmsHelper;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CustomerOrderServiceImpl extends ServiceImpl<CustomerOrderMapper, CustomerOrder> implements ICustomerOrderService {

    private static final Logger log = LoggerFactory.getLogger(CustomerOrderServiceImpl.class);
	
    @Autowired
    private DeliveryOrderMapper deliveryOrderMapper;

    @Autowired
    private CustomerOrderMapper customerOrderMapper;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private IOrderHistoryService orderHistoryService;

    @Autowired
    private ICouponService couponService;

    @Autowired
    private ICustomerService customerService;


    @Autowired
    private ICapacityService capacityService;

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



    @Override
    public String saveOneTouchOrder(SaveOneTouchOrderCommand saveOneTouchOrderCommand) {
        CustomerOrder order = new CustomerOrder();
        log.info("===============来自qrs正确参数：{}",saveOneTouchOrderCommand);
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

        if (saveOneTouchOrderCommand.getWeight()!=null && saveOneTouchOrderCommand.getWeight() >= 1000) {
            valuationQuery.setGoodsWeight(saveOneTouchOrderCommand.getWeight());
        } else {
            valuationQuery.setGoodsWeight(1000);
        }
        valuationQuery.setExpectedPickupTime(System.currentTimeMillis());
        valuationQuery.setTipAmount(order.getTip());
        valuationQuery.setCategoryId(saveOneTouchOrderCommand.getGoodsTypeId());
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

        valuationQuery.setIsUseCoupon(1);
        ValuationVO valuation = valuationRulesService.valuation(valuationQuery);
        if (valuation == null) {
            throw new JeecgBootException("计价失败，未返回数据");
        }
        if (valuation.getIzCouponCard() != null && valuation.getIzCouponCard() && valuation.getCouponCard() != null) {
            order.setCouponsId(valuation.getCouponCard().getId());
        }
        if (CollectionUtils.isEmpty(valuation.getCapacityValuationVoList())) {
            throw new JeecgBootException("无可用运力");
        }
        ArrayList<DeliveryOrder> deliveryOrderList = new ArrayList<>();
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
        if (2 == model) {
            izSaveModel = true;
        }
        log.info("=======xyzbug处理：{}",order);
        //检查商家账户余额是否足以支持订单正常
        if (!checkAccountSufficient(order.getCustomerId(), deliveryOrderList)) {
            try {
                JSONObject obj = new JSONObject();
                Customer customer = customerService.getById(saveOneTouchOrderCommand.getCustomerId());

                obj.put("code", customer.getPhoneNum());
                DySmsHelper.sendSms(customer.getPhoneNum(), obj, templateCode, signName, keys);


                JSONObject jsonObject = new JSONObject();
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
        QueryWrapper<CustomerOrder> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("order_no", orderNo);
        return this.getOne(queryWrapper);
    }



    private void saveOrder(CustomerOrder customerOrder) {
        String orderNo = sequenceGenerator.getCustomerOrderNumber();
        if (StringUtils.isBlank(customerOrder.getPickUpNumber())) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(new Date());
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
            findRiderLocationInfoVO.setLng(riderLocation.getIng());
        } else {
            log.info("查询骑手位置错误");
        }
        findRiderLocationInfoVO.setDeliveryName(deliveryOrder.getDeliveryName());
        findRiderLocationInfoVO.setDeliveryPhone(deliveryOrder.getDeliveryPhone());
    }

    private void setRiderLocation(CustomerAddress address, FindRiderLocationInfoVO findRiderLocationInfoVO) {

        String latitude = address.getLatitude();
        String longitude = address.getLongitude();
        String to = longitude + "," + latitude;
        String from = findRiderLocationInfoVO.getLng() + "," + findRiderLocationInfoVO.getLat();
        String distance = AutoNaviMapApi.getDistance(from, to);
        log.info("计算距离{}", distance);
        findRiderLocationInfoVO.setDistance(distance);
    }

}
