/*
 * Exposes the open-platform order API to third-party applications, each identified by an appid
 * whose application record links it to one customer. valuation prices a delivery and caches the
 * result in Redis under a key built from the appid and the merchant's out order number. That
 * cached snapshot holds the draft customer order, the pricing and the OrderThird link record.
 * order reads the snapshot back under a Redis lock, saves the customer and delivery orders, and
 * persists the link. receiveOrder instead passes the order to the OPEN_WAIMAI delivery-demand
 * handler, and the four event methods turn later delivery events into signed callbacks posted to
 * each record's notify URL.
 */
package com.brivitra.karoo.openapplication.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.model.AccountCouponCardQuery;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.CouponCardStatusEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzAppointmentEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderThirdType;
import com.brivitra.karoo.contants.ThirdNotifyEnum;
import com.brivitra.karoo.coupon.entity.CouponCard;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.model.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.coupon.service.ICouponCardBatchService;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.openapplication.constant.FormatEnum;
import com.brivitra.karoo.openapplication.entity.OpenApplication;
import com.brivitra.karoo.openapplication.entity.OrderThird;
import com.brivitra.karoo.openapplication.mapper.OrderThirdMapper;
import com.brivitra.karoo.openapplication.model.CancelOrderCommand;
import com.brivitra.karoo.openapplication.model.OrderCommand;
import com.brivitra.karoo.openapplication.model.OrderThirdOrder;
import com.brivitra.karoo.openapplication.model.ReceiveOrderCommand;
import com.brivitra.karoo.openapplication.model.RiderLocationCommand;
import com.brivitra.karoo.openapplication.model.SendInformCommand;
import com.brivitra.karoo.openapplication.model.SssOpenApiCancelOrderCommand;
import com.brivitra.karoo.openapplication.model.ThirdOrderCallbackVO;
import com.brivitra.karoo.order.vo.ThirdOrderRiderLocationVO;
import com.brivitra.karoo.order.vo.ThirdOrderVO;
import com.brivitra.karoo.openapplication.model.ThirdPreOrderVO;
import com.brivitra.karoo.openapplication.model.ThirdValuationVO;
import com.brivitra.karoo.openapplication.model.ValuationCommand;
import com.brivitra.karoo.openapplication.service.IOpenApplicationService;
import com.brivitra.karoo.openapplication.service.IOrderThirdService;
import com.brivitra.karoo.openapplication.service.ISendInformService;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.order.model.FindRiderLocationInfoQuery;
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.model.ValuationQuery;
import com.brivitra.karoo.order.model.ValuationVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.util.RedisLockRegistry;
import com.brivitra.karoo.util.SignatureUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Reads and writes OrderThird rows through the injected orderThirdService bean rather than through
 * the methods it inherits from ServiceImpl. Each public method looks up its own state per call,
 * apart from the Redis cache shared by valuation and order.
 */
@Service
public class OrderThirdServiceImpl extends ServiceImpl<OrderThirdMapper, OrderThird> implements IOrderThirdService {

    private static final Logger log = LoggerFactory.getLogger(OrderThirdServiceImpl.class);

    /**
     * 计价后缓存key
     */
    private static final String CACHE_ORDERTHIRD_PREORDER = "V2:CACHE:ORDERTHIRD:PREORDER";

    /**
     * 回调通知重试策略
     */
    private static final ArrayList STRATEGY_LEVEL = new ArrayList() {{
        // Ten ascending values shared by all four event methods, each of which starts at index 0
        // of this list. How the values are spent between retries is decided by sendInformService.
        // Because the list is one mutable static instance, changing it would affect every later
        // callback.
        add(10);
        add(20);
        add(60);
        add(120);
        add(300);
        add(600);
        add(900);
        add(1800);
        add(3600);
        add(7200);
    }};

    @Autowired
    private IValuationRulesService valuationRulesService;
    @Autowired
    private ICustomerOrderService customerOrderService;
    @Autowired
    private ILbsRegionService lbsRegionService;
    @Autowired
    private IOpenApplicationService openApplicationService;
    /**
     * This is the Spring bean for the same service interface. Every OrderThird read and write in
     * this class goes through it.
     */
    @Autowired
    private IOrderThirdService orderThirdService;
    @Autowired
    private IAccountService accountService;
    @Autowired
    private ISendInformService sendInformService;
    @Autowired
    private IStoreService storeService;
    @Autowired
    private ICouponCardBatchService couponCardBatchService;
    @Autowired
    private IDeliveryOrderService deliveryOrderService;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private RedisLockRegistry redisLockRegistry;
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;
    /**
     * This bean is optional, so it stays null when no bean named receiveOrderProducer exists. Only
     * cancelOrder uses it, and only for records of the receive-order type.
     */
    @Autowired(required = false)
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;

    /**
     * Validates the request and resolves the sender from a store or from explicit fields. It
     * geocodes both ends, prices the delivery, then caches a draft order for order() to consume,
     * and returns per-capacity prices plus any coupon and the distance.
     */
    @Override
    public ThirdValuationVO valuation(String appid, ValuationCommand valuationCommand) {
        // The time stays null for an immediate order that omits the expected pickup time. In that
        // case no pickup time is sent to valuation or stored on the order.
        Date appointmentTime = null;
        //校验预约时间
        if (Objects.equals(valuationCommand.getIzAppointment(), IzAppointmentEnum.NO.value)) {
            //非预约单(立即配),不需要传入预约时间
            if (StringUtils.isNotBlank(valuationCommand.getExpectedPickupTime())) {
                // For immediate orders the pickup time is optional. When it is given it must still
                // parse and lie in the future.
                appointmentTime = parseAndValidDate(valuationCommand.getExpectedPickupTime(), "未传入期望取货时间");
            }
        } else if (Objects.equals(valuationCommand.getIzAppointment(), IzAppointmentEnum.YES.value)) {
            // 预约单，检查预约时间
            Date visitingTime = parseAndValidDate(valuationCommand.getAppointmentTime(), "预约订单未传入预约时间");
            appointmentTime = visitingTime;
            // The limit is measured from the moment of the call. A request made at 10:00 may book
            // up to 10:00 two days later, and one second past that is rejected.
            if (appointmentTime.after(DateUtils.addDays(new Date(), 2))){
                throw new JeecgBootException("只可预约2天内发单");
            }
        } else {
            // Any other izAppointment value, including null, is rejected before any lookup
            // happens.
            throw new JeecgBootException("是否预约单字段传入错误");
        }
        //校验商户订单号是否重复
        checkOutOrderNumber(appid, valuationCommand.getOutOrderNumber());

        //第三方应用信息
        LambdaQueryWrapper<OpenApplication> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(OpenApplication::getAppid, appid);
        OpenApplication appInfo = openApplicationService.getOne(lambdaQueryWrapper);
        // The appid is expected to match one application. Its customer id scopes the store check,
        // the pricing and the cached order.
        Long customerId = appInfo.getCustomerId();

        //校验门店号和商户号
        Store store = null;
        // When a store number is sent, the store must exist and belong to the same customer. A
        // store whose delFlag is false is rejected.
        if (StringUtils.isNotBlank(valuationCommand.getStoreNo())) {
            LambdaQueryWrapper<Store> lambdaQueryWrapper1 = new LambdaQueryWrapper<>();
            lambdaQueryWrapper1.eq(Store::getStoreNo, valuationCommand.getStoreNo());
            store = this.storeService.getOne(lambdaQueryWrapper1);
            if (store == null) {
                throw new JeecgBootException("门店号错误");
            }
            if (!store.getCustomerId().equals(customerId)) {
                throw new JeecgBootException("appid与store_no不匹配");
            }
            if (!store.getDelFlag()) {
                throw new JeecgBootException("门店已被删除");
            }
        }
        //计价入参-门店
        ValuationQuery valuationQuery = new ValuationQuery();
        AddressQuery sendAddressQuery = new AddressQuery();
        if (store != null) {
            valuationQuery.setStoreId(store.getId());
            //高德逆解析 当前门店所在区县、城市
            LocationVO location = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
            //门店地址
            sendAddressQuery.setLatitude(store.getLatitude());
            sendAddressQuery.setLongitude(store.getLongitude());
            //地区编码
            sendAddressQuery.setCode(lbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode()));
            valuationQuery.setSendAddressQuery(sendAddressQuery);
            valuationQuery.setSendCityName(location.getCity());
            valuationQuery.setSendName(store.getContactName());
            // The sender address is the store position followed directly by its house number, with
            // no separator.
            valuationQuery.setSendAddress(store.getPosition() + store.getHouseNum());
            valuationQuery.setSendPhone(store.getContactPhone());
        } else {
            // Without a store, all five sender fields are required. A blank in any of them fails
            // before any geocoding call is made.
            if (StringUtils.isBlank(valuationCommand.getSendLongitude()) ||
                    StringUtils.isBlank(valuationCommand.getSendLatitude()) ||
                    StringUtils.isBlank(valuationCommand.getSendName()) ||
                    StringUtils.isBlank(valuationCommand.getSendAddress()) ||
                    StringUtils.isBlank(valuationCommand.getSendPhone())
            ) {
                throw new JeecgBootException("门店编号未传入，且发货人未传入");
            }
            //高德逆解析 当前门店所在区县、城市
            LocationVO location = AutoNaviMapApi.getLocation(valuationCommand.getSendLongitude(), valuationCommand.getSendLatitude());
            //门店地址
            sendAddressQuery.setLatitude(valuationCommand.getSendLatitude());
            sendAddressQuery.setLongitude(valuationCommand.getSendLongitude());
            //地区编码
            sendAddressQuery.setCode(lbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode()));
            valuationQuery.setSendAddressQuery(sendAddressQuery);
            valuationQuery.setSendCityName(location.getCity());
            valuationQuery.setSendName(valuationCommand.getSendName());
            valuationQuery.setSendAddress(valuationCommand.getSendAddress());
            valuationQuery.setSendPhone(valuationCommand.getSendPhone());
        }

        //收货地址

        // 第三方平台收货地址处理解析
        LocationVO consigneeAddressLocation = AutoNaviMapApi.getLocation(valuationCommand.getReceiverLongitude(), valuationCommand.getReceiverLatitude());
        AddressQuery shippingQueryAddress = new AddressQuery();
        shippingQueryAddress.setLatitude(valuationCommand.getReceiverLatitude());
        shippingQueryAddress.setLongitude(valuationCommand.getReceiverLongitude());
        shippingQueryAddress.setCode(lbsRegionService.getLocalCodeByGaoDeCode(consigneeAddressLocation.getAdcode()));
        valuationQuery.setShippingAddressQuery(shippingQueryAddress);
        valuationQuery.setReceiverCityName(consigneeAddressLocation.getCity());
        valuationQuery.setReceiverName(valuationCommand.getReceiverName());
        valuationQuery.setReceiverAddress(valuationCommand.getReceiverAddress());
        // Commas and underscores in the receiver phone become '#', so "1380000,12" is sent as
        // "1380000#12". The same rewrite is repeated for the cached receive address so that both
        // values match.
        valuationQuery.setReceiverPhone(valuationCommand.getReceiverPhone().replace(",", "#").replace("_", "#"));

        valuationQuery.setCustomerId(customerId);
        valuationQuery.setGoodsWeight(valuationCommand.getGoodsWeight());
        if (appointmentTime != null) {
            // Only the immediate-order pickup time or the appointment time, as epoch milliseconds,
            // reaches valuation. It is omitted when appointmentTime is null.
            valuationQuery.setExpectedPickupTime(appointmentTime.getTime());
        }

        // 小费
        valuationQuery.setTipAmount(valuationCommand.getTipAmount() == null ? null : BigDecimal.valueOf(valuationCommand.getTipAmount().intValue()));

        // The goods type id is passed straight through as the valuation category.
        valuationQuery.setCategoryId(valuationCommand.getGoodsTypeId());
        // 是否使用优惠券
        if (valuationCommand.getIzUseCoupon() != null && valuationCommand.getIzUseCoupon() == 0) {
            // An izUseCoupon of 0 from the caller maps to isUseCoupon 1 together with the given
            // couponId. A null or any other value maps to 0, and then no coupon id is sent.
            valuationQuery.setIsUseCoupon(1);
            valuationQuery.setCouponCardId(valuationCommand.getCouponId());
        } else {
            valuationQuery.setIsUseCoupon(0);
        }
        // Returns per-capacity prices, the distance and possibly a coupon card. Both the cache and
        // the response are built from this result.
        ValuationVO valuationV1 = this.valuationRulesService.valuation(valuationQuery);

        //计价后下单缓存的订单信息
        CustomerOrder customerOrder = new CustomerOrder();
        // This order is not saved here. It lives only inside the cached snapshot until order()
        // passes it to saveCustomerOrder.
        customerOrder.setCustomerId(customerId);

        customerOrder.setGoodsTypeId(valuationCommand.getGoodsTypeId());
        customerOrder.setWeight(valuationCommand.getGoodsWeight());
        customerOrder.setRemark(valuationCommand.getRemark());
        // The tip is cut to its integer part before use, so a tip carrying 5.9 is stored as 5,
        // matching the amount sent to valuation.
        customerOrder.setTip(valuationCommand.getTipAmount() == null ? null : BigDecimal.valueOf(valuationCommand.getTipAmount().intValue()));
        if (store != null) {
            customerOrder.setStoreId(store.getId());
        }
        // The same appointment flag picks the target field. Immediate orders store the time as
        // visitingTime and appointment orders store it as appointmentTime, and order() rechecks
        // both.
        if (Objects.equals(valuationCommand.getIzAppointment(), IzAppointmentEnum.NO.value)) {
            if (StringUtils.isNotBlank(valuationCommand.getExpectedPickupTime())) {
                customerOrder.setVisitingTime(appointmentTime);
            }
        } else {
            if (StringUtils.isNotBlank(valuationCommand.getAppointmentTime())) {
                customerOrder.setAppointmentTime(appointmentTime);
            }
        }
        CustomerAddress sendCustomerAddress = new CustomerAddress();
        sendCustomerAddress.setLongitude(sendAddressQuery.getLongitude());
        sendCustomerAddress.setLatitude(sendAddressQuery.getLatitude());
        sendCustomerAddress.setCode(sendAddressQuery.getCode());
        // The sender details come from valuationQuery, so they are the store's data or the
        // command's data depending on the branch taken above.
        sendCustomerAddress.setPosition(valuationQuery.getSendAddress());
        sendCustomerAddress.setContactName(valuationQuery.getSendName());
        sendCustomerAddress.setContactPhone(valuationQuery.getSendPhone());
        customerOrder.setSendAddressInfo(JSONObject.toJSONString(sendCustomerAddress));
        CustomerAddress receiveCustomerAddress = new CustomerAddress();
        receiveCustomerAddress.setLongitude(shippingQueryAddress.getLongitude());
        receiveCustomerAddress.setLatitude(shippingQueryAddress.getLatitude());
        receiveCustomerAddress.setCode(shippingQueryAddress.getCode());
        receiveCustomerAddress.setPosition(valuationCommand.getReceiverAddress());
        receiveCustomerAddress.setContactName(valuationCommand.getReceiverName());
        receiveCustomerAddress.setContactPhone(valuationCommand.getReceiverPhone().replace(",", "#").replace("_", "#"));
        customerOrder.setReceiveAddressInfo(JSONObject.toJSONString(receiveCustomerAddress));
        // The coupon is recorded only when one was requested and valuation actually returned a
        // card.
        if (valuationCommand.getIzUseCoupon() != null && valuationCommand.getIzUseCoupon() == 0 && valuationV1.getCouponCard() != null) {
            customerOrder.setCouponsId(valuationV1.getCouponCard().getId());
        }
        // An existing record for this out order number is reused. checkOutOrderNumber has already
        // ensured it has no order number yet or points to a cancelled or error order, as with a
        // receive-order record still awaiting binding.
        OrderThird orderThird = getOrderThird(appid, null, valuationCommand.getOutOrderNumber());
        if (orderThird == null) {
            orderThird = new OrderThird();
            orderThird.setAppid(appid);
            orderThird.setOutOrderNumber(valuationCommand.getOutOrderNumber());
            orderThird.setType(OrderThirdType.VALUATION.type);
        }
        // The extend value is overwritten on every valuation. Callbacks later echo whichever value
        // was saved by order().
        orderThird.setExtend(valuationCommand.getExtend());

        //是否为第三方配送平台订单
        if (OrderThirdType.RECEIVCE_ORDER.type.equals(orderThird.getType())) {
            // For receive-order records the draft order carries the merchant's out order number
            // and the OPEN_WAIMAI platform, which links it back to the delivery-demand flow.
            customerOrder.setOutOrderId(valuationCommand.getOutOrderNumber());
            customerOrder.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        }

        ThirdPreOrderVO thirdPreOrderVO = new ThirdPreOrderVO();
        thirdPreOrderVO.setCustomerOrder(customerOrder);
        thirdPreOrderVO.setValuationVO(valuationV1);
        thirdPreOrderVO.setOrderThird(orderThird);

        // Each valuation replaces the previous snapshot for the same appid and out order number,
        // with a time-to-live of 600 passed to RedisUtil. order() then acts on the latest pricing
        // only.
        redisUtil.set(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + valuationCommand.getOutOrderNumber(), thirdPreOrderVO, 600L);

        //响应计价信息
        ThirdValuationVO thirdValuationVO = new ThirdValuationVO();
        thirdValuationVO.setOutOrderNumber(valuationCommand.getOutOrderNumber());
        thirdValuationVO.setCapacityValuationList(valuationV1.getCapacityValuationVoList());
        CouponCard couponCard = valuationV1.getCouponCard();
        if (couponCard != null) {
            thirdValuationVO.setCouponId(couponCard.getId());
            // The coupon's display name comes from its batch. This assumes the batch row exists
            // for the card's batch id.
            CouponCardBatch couponCardBatch = this.couponCardBatchService.getById(couponCard.getCouponCardBatchId());
            thirdValuationVO.setCouponName(couponCardBatch.getName());
        }
        thirdValuationVO.setDistance(valuationV1.getDistance());
        return thirdValuationVO;
    }

    /**
     * Consumes the cached snapshot from valuation. It creates the customer order with delivery
     * orders for the chosen capacities, then inserts or updates the OrderThird link.
     */
    @Override
    public ThirdOrderVO order(String appid, OrderCommand orderCommand) {
        ThirdOrderVO thirdOrderVO = new ThirdOrderVO();
        // The lock uses the same string as the cache key. Concurrent order calls for one out order
        // number are therefore serialised, and only the first one can consume the snapshot.
        Lock lock = this.redisLockRegistry.obtain(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + orderCommand.getOutOrderNumber());
        try {
            lock.lock();
            ThirdPreOrderVO thirdPreOrderVO = (ThirdPreOrderVO) redisUtil.get(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + orderCommand.getOutOrderNumber());
            //检查当前应用，商户订单号，计价后的历史订单记录
            if (thirdPreOrderVO == null) {
                // Error code 105 covers a snapshot that has expired, was never created, or was
                // already deleted by an earlier successful order.
                throw new JeecgBootException(105, "计价已过期，请重新计价");
            }
            ValuationVO valuationVO = thirdPreOrderVO.getValuationVO();
            CustomerOrder customerOrder = thirdPreOrderVO.getCustomerOrder();
            OrderThird orderThird = thirdPreOrderVO.getOrderThird();
            //检查运力
            if (valuationVO == null || CollectionUtils.isEmpty(valuationVO.getCapacityValuationVoList())) {
                // An empty capacity list from valuation means there is nothing to dispatch, so the
                // order is refused before anything is saved.
                throw new JeecgBootException("无可用运力");
            }
            //检查订单号是否重复
            checkOutOrderNumber(appid, orderThird.getOutOrderNumber());
            // Times validated at valuation can lapse while the snapshot sits in the cache, so both
            // are checked again against now. A time equal to now counts as expired.
            if (customerOrder.getAppointmentTime() != null) {
                if (customerOrder.getAppointmentTime().getTime() - System.currentTimeMillis() <= 0) {
                    throw new JeecgBootException("预约时间已过期，请重新下单");
                }
            }

            if (customerOrder.getVisitingTime() != null) {
                if (customerOrder.getVisitingTime().getTime() - System.currentTimeMillis() <= 0) {
                    throw new JeecgBootException("上门取货时间已过期，请重新下单");
                }
            }

            //生成配送单
            List<CapacityValuationVo> capacityValuationVoList = valuationVO.getCapacityValuationVoList();
            List<DeliveryOrder> deliveryOrderList = new ArrayList<>();
            // Builds one delivery order per priced capacity. Each carries that capacity's total,
            // service fee and coupon along with the shared distance.
            for (CapacityValuationVo capacityValuationVo : capacityValuationVoList) {
                DeliveryOrder deliveryOrder = new DeliveryOrder();
                deliveryOrder.setEstimatedPrice(capacityValuationVo.getTotalAmount());
                deliveryOrder.setDistributionPlatformId(capacityValuationVo.getCapacityId());
                deliveryOrder.setIzOwnCapacity(capacityValuationVo.getCapacityFlag());
                deliveryOrder.setValuationInfo(capacityValuationVo.getValuationInfo());
                deliveryOrder.setTotalDistance(valuationVO.getDistance());
                if (capacityValuationVo.getCouponCard() != null) {
                    deliveryOrder.setCouponsId(capacityValuationVo.getCouponCard().getId());
                }
                deliveryOrder.setServicePrice(capacityValuationVo.getServiceFee());
                deliveryOrderList.add(deliveryOrder);
            }

            customerOrder.setPickUpNumber(orderCommand.getPickUpNumber());
            //选择运力抛单
            Iterator<DeliveryOrder> iterator = deliveryOrderList.iterator();
            // Keeps only the capacities whose id appears in the caller's capacityIdList. With
            // priced capacities 1, 2 and 3 and a list of [2], one delivery order remains.
            while (iterator.hasNext()) {
                DeliveryOrder next = iterator.next();
                boolean contains = orderCommand.getCapacityIdList().contains(next.getDistributionPlatformId());
                if (!contains) {
                    iterator.remove();
                }
            }
            // The order number comes back from saveCustomerOrder. It becomes the link between this
            // platform's order and the merchant's out order number.
            String orderNumber = this.customerOrderService.saveCustomerOrder(customerOrder, deliveryOrderList, false);

            //保存商户订单信息
            if (orderThird.getId() != null) {
                // The record came from the cache, so it reflects its state at valuation time. An
                // existing id leads to an update, and a new record gets both timestamps and is
                // inserted.
                orderThird.setOrderNumber(orderNumber);
                orderThird.setNotifyUrl(orderCommand.getNotifyUrl());
                orderThird.setUpdateTime(new Date());
                this.orderThirdService.updateById(orderThird);
            } else {
                orderThird.setOrderNumber(orderNumber);
                orderThird.setNotifyUrl(orderCommand.getNotifyUrl());
                orderThird.setCreateTime(new Date());
                orderThird.setUpdateTime(new Date());
                this.orderThirdService.save(orderThird);
            }
            // 封装返回
            thirdOrderVO.setOrderNumber(orderThird.getOrderNumber());
            thirdOrderVO.setOutOrderNumber(orderThird.getOutOrderNumber());
            thirdOrderVO.setPickUpNumber(customerOrder.getPickUpNumber());
            //删除缓存
            redisUtil.del(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + orderCommand.getOutOrderNumber());
        } finally {
            // The lock is released in finally, so a failure such as an expired cache, no capacity
            // or a duplicate still frees it. The snapshot is deleted only on success, so a failed
            // order can be retried until the cache expires.
            lock.unlock();
        }
        return thirdOrderVO;
    }


    /**
     * Cancels the linked customer order and its delivery orders and returns the amount reported by
     * the order service. Receive-order records also publish a cancel message.
     */
    @Override
    public BigDecimal cancelOrder(String appid, CancelOrderCommand cancelOrderCommand) {
        // When both are sent, the order number is used and the out order number is ignored.
        OrderThird orderThird = getOrderThird(appid, cancelOrderCommand.getOrderNumber(), cancelOrderCommand.getOutOrderNumber());
        if (orderThird == null) {
            throw new JeecgBootException("订单不存在，检查订单号是否正确");
        }
        CustomerOrder customerOrder = this.customerOrderService.selectCustomerOrderByOrderNo(orderThird.getOrderNumber());
        // Only orders that are not in delivery, completed or cancelled may be cancelled. Every
        // other status passes through to the cancel call.
        if (CustomerOrderStatusEnum.COMPLETED.value.equals(customerOrder.getStatus()) || CustomerOrderStatusEnum.CANCELLED.value.equals(customerOrder.getStatus()) || CustomerOrderStatusEnum.IN_DELIVERY.value.equals(customerOrder.getStatus())) {
            throw new JeecgBootException("配送中、已完成、已取消订单不可取消");
        }
        // The numeric reason is turned into a string to look up the enum. Its reason text is then
        // sent as the cancel reason.
        OrderCancelReasonEnum byCode = OrderCancelReasonEnum.getByCode(String.valueOf(cancelOrderCommand.getReason()));
        //实体转换
        com.brivitra.karoo.order.model.CancelOrderCommand customerCancelOrderCommand = new com.brivitra.karoo.order.model.CancelOrderCommand();
        customerCancelOrderCommand.setReason(byCode);
        customerCancelOrderCommand.setOrderNo(orderThird.getOrderNumber());
        customerCancelOrderCommand.setCancelType(OrderCancelTypeEnum.CUSTOMER_CANCEL.value);
        customerCancelOrderCommand.setCancelReason(byCode.reason);
        BigDecimal cancelAmount = this.customerOrderService.cancelCustomerOrderAndDeliveryOrder(customerCancelOrderCommand);
        //是否为第三方配送平台订单
        if (OrderThirdType.RECEIVCE_ORDER.type.equals(orderThird.getType())) {
            //取消抛单记录
            ReceiveOrderEventCommand receiveOrderEventCommand = new ReceiveOrderEventCommand();
            // For records of the receive-order type, a cancel command keyed by the out order
            // number is wrapped for OPEN_WAIMAI and published on TOPIC_DELIVERY_DEMAND with tag
            // TAGS_RECEIVE_ORDER.
            SssOpenApiCancelOrderCommand sssOpenApiCancelOrderCommand = new SssOpenApiCancelOrderCommand();
            sssOpenApiCancelOrderCommand.setCancelType(OrderCancelTypeEnum.CUSTOMER_CANCEL.value);
            sssOpenApiCancelOrderCommand.setOutOrderNumber(orderThird.getOutOrderNumber());
            sssOpenApiCancelOrderCommand.setReason(byCode);
            sssOpenApiCancelOrderCommand.setCancelReason(byCode.reason);
            receiveOrderEventCommand.setMessage(JSON.toJSONString(sssOpenApiCancelOrderCommand));
            receiveOrderEventCommand.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
            this.receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_RECEIVE_ORDER", receiveOrderEventCommand);
        }
        return cancelAmount;
    }

    /**
     * Returns the rider position, distance and contact for an order, plus the sender and receiver
     * coordinates stored when the order was priced.
     */
    @Override
    public ThirdOrderRiderLocationVO riderLocation(String appid, RiderLocationCommand riderLocationCommand) {
        OrderThird orderThird = getOrderThird(appid, riderLocationCommand.getOrderNumber(), riderLocationCommand.getOutOrderNumber());
        if (orderThird == null) {
            throw new JeecgBootException("订单不存在，检查订单号是否正确");
        }
        CustomerOrder customerOrder = this.customerOrderService.selectCustomerOrderByOrderNo(orderThird.getOrderNumber());
        // Only orders waiting for pickup or in delivery can report a rider position. Any other
        // status is refused.
        if (!CustomerOrderStatusEnum.IN_DELIVERY.value.equals(customerOrder.getStatus()) && !CustomerOrderStatusEnum.WAIT_PICKUP.value.equals(customerOrder.getStatus())) {
            throw new JeecgBootException("配送中、待取货订单可查询骑手位置");
        }
        FindRiderLocationInfoQuery riderLocationInfoQuery = new FindRiderLocationInfoQuery();
        riderLocationInfoQuery.setOrderId(customerOrder.getId());
        riderLocationInfoQuery.setStatus(customerOrder.getStatus());
        FindRiderLocationInfoVO riderLocationInfo = this.customerOrderService.findRiderLocationInfo(riderLocationInfoQuery);

        ThirdOrderRiderLocationVO riderLocationVO = new ThirdOrderRiderLocationVO();
        riderLocationVO.setLng(riderLocationInfo.getLng());
        riderLocationVO.setLat(riderLocationInfo.getLat());
        riderLocationVO.setDistance(riderLocationInfo.getDistance());
        riderLocationVO.setDispatcherName(riderLocationInfo.getDeliveryName());
        riderLocationVO.setDispatcherPhone(riderLocationInfo.getDeliveryPhone());
        riderLocationVO.setExtend(orderThird.getExtend());

        // Both address fields hold the CustomerAddress JSON written in valuation. A blank field
        // leaves those coordinates unset in the response.
        if (StringUtils.isNotBlank(customerOrder.getSendAddressInfo())) {
            CustomerAddress customerAddress = JSON.parseObject(customerOrder.getSendAddressInfo(), CustomerAddress.class);
            riderLocationVO.setSendLatitude(customerAddress.getLatitude());
            riderLocationVO.setSendLongitude(customerAddress.getLongitude());
        }

        if (StringUtils.isNotBlank(customerOrder.getReceiveAddressInfo())) {
            CustomerAddress customerAddress = JSON.parseObject(customerOrder.getReceiveAddressInfo(), CustomerAddress.class);
            riderLocationVO.setReceiverLatitude(customerAddress.getLatitude());
            riderLocationVO.setReceiverLongitude(customerAddress.getLongitude());
        }
        return riderLocationVO;
    }

    /**
     * Accepts an order pushed by the merchant, hands it to the OPEN_WAIMAI delivery-demand
     * handler, and records a receive-order OrderThird without an order number.
     */
    @Override
    public void receiveOrder(String appid, ReceiveOrderCommand receiveOrderCommand) {
        //第三方应用信息
        LambdaQueryWrapper<OpenApplication> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(OpenApplication::getAppid, appid);
        OpenApplication appInfo = this.openApplicationService.getOne(lambdaQueryWrapper);
        Long customerId = appInfo.getCustomerId();
        //检查订单号是否重复
        OrderThird orderThird = getOrderThird(appid, null, receiveOrderCommand.getOutOrderNumber());
        // This check is stricter than checkOutOrderNumber. Any existing record for the out order
        // number is a duplicate here, even one whose order was cancelled.
        if (orderThird != null) {
            throw new JeecgBootException("订单号重复");
        }
        //校验门店号和商户号
        LambdaQueryWrapper<Store> lambdaQueryWrapper1 = new LambdaQueryWrapper<>();
        // Unlike valuation, this path requires a store number. It applies the same ownership and
        // delFlag checks.
        lambdaQueryWrapper1.eq(Store::getStoreNo, receiveOrderCommand.getStoreNo());
        Store store = this.storeService.getOne(lambdaQueryWrapper1);
        if (store == null) {
            throw new JeecgBootException("门店号错误");
        }
        if (!store.getCustomerId().equals(customerId)) {
            throw new JeecgBootException("appid与store_no不匹配");
        }
        if (!store.getDelFlag()) {
            throw new JeecgBootException("门店已被删除");
        }
        //下单入参
        OrderThirdOrder orderThirdOrder = new OrderThirdOrder();
        // Spring copies properties with matching names and types. The customer and store ids are
        // then set from the validated lookups.
        BeanUtils.copyProperties(receiveOrderCommand, orderThirdOrder);
        orderThirdOrder.setCustomerId(customerId);
        orderThirdOrder.setStoreId(store.getId());

        ReceiveOrderEventCommand receiveOrderEventCommand = new ReceiveOrderEventCommand();
        receiveOrderEventCommand.setMessage(com.alibaba.fastjson.JSONObject.toJSONString(orderThirdOrder));
        receiveOrderEventCommand.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
        // The handler runs synchronously. The record below is saved only if it returns without
        // throwing, so a failure here leaves no OrderThird behind.
        this.deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.OPEN_WAIMAI).receiveOrder(receiveOrderEventCommand);
        //保存抛单记录
        orderThird = new OrderThird();
        orderThird.setAppid(appid);
        orderThird.setOutOrderNumber(receiveOrderCommand.getOutOrderNumber());
        orderThird.setExtend(receiveOrderCommand.getExtend());
        orderThird.setNotifyUrl(receiveOrderCommand.getNotifyUrl());
        // The order number stays empty until bindOutOrderNumberAndOrderNumber fills it in. Until
        // then a later valuation for this out order number passes the duplicate check.
        orderThird.setType(OrderThirdType.RECEIVCE_ORDER.type);
        orderThird.setCreateTime(new Date());
        orderThird.setUpdateTime(new Date());
        this.orderThirdService.save(orderThird);
    }

    /**
     * Lists the application customer's coupon batches that still have unused cards, 20 per page,
     * for the requested page number.
     */
    @Override
    public IPage<CouponCardBatchHasCouponVO> couponList(String appid, Integer page) {
        //第三方应用信息
        LambdaQueryWrapper<OpenApplication> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(OpenApplication::getAppid, appid);
        OpenApplication appInfo = this.openApplicationService.getOne(lambdaQueryWrapper);
        //商户优惠券入参
        AccountCouponCardQuery accountCouponCardQuery = new AccountCouponCardQuery();
        // The coupon query is scoped by the customer id tied to the appid, with the customer
        // account type.
        accountCouponCardQuery.setId(appInfo.getCustomerId());
        accountCouponCardQuery.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
        accountCouponCardQuery.setStatus(CouponCardStatusEnum.NO_USE.value.byteValue());//过滤已经使用的优惠券
        accountCouponCardQuery.setPageNo(page);
        accountCouponCardQuery.setPageSize(20);
        return this.accountService.queryAccountHasCouponCardBatch(accountCouponCardQuery);
    }

    /**
     * Sends the done callback for a completed order. It returns quietly when the customer has no
     * application or the order has no OrderThird record.
     */
    @Override
    public void doneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        // The event's delivery order number is used as the customer order number in this lookup.
        CustomerOrder customerOrder = this.customerOrderService.selectCustomerOrderByOrderNo(doneOrderEventCommand.getDeliveryOrderNumber());
        OpenApplication applicationInfo = this.openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (applicationInfo == null) {
            log.info("未创建应用");
            return;
        }
        // Event callbacks find the record by order number. A receive-order record therefore needs
        // bindOutOrderNumberAndOrderNumber to have run first.
        OrderThird orderThird = getOrderThird(applicationInfo.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }
        // Fetches the delivery order of the capacity the customer order ended up on, so that its
        // platform order number can be reported.
        DeliveryOrder deliveryOrder = this.deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(customerOrder.getOrderNo(),
                customerOrder.getDistributionPlatformId());
        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(applicationInfo.getAppid());
        thirdOrderCallbackVO.setCode("0");
        thirdOrderCallbackVO.setOrderNumber(customerOrder.getOrderNo());
        thirdOrderCallbackVO.setOutOrderNumber(orderThird.getOutOrderNumber());
        if (deliveryOrder != null) {
            thirdOrderCallbackVO.setPlatOrderNumber(deliveryOrder.getPlatOrderNo());
        }
        thirdOrderCallbackVO.setCapacityId(customerOrder.getDistributionPlatformId());
        thirdOrderCallbackVO.setType(ThirdNotifyEnum.DONE.code);
        thirdOrderCallbackVO.setExtend(orderThird.getExtend());

        // The sign is computed before it is set. Fastjson omits null fields by default, so the
        // signed JSON has no sign key, while the final parameter includes it.
        String jsonString = JSON.toJSONString(thirdOrderCallbackVO);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, applicationInfo.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        // Index 0 makes the retry schedule start at the first STRATEGY_LEVEL entry.
        sendInformCommand.setNextIndex(0);
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);
        this.sendInformService.sendInform(sendInformCommand);
    }

    /**
     * Sends the cancel callback. Unlike the other events it carries no platform order number and
     * no rider details.
     */
    @Override
    public void cancelOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        CustomerOrder customerOrder = this.customerOrderService.selectCustomerOrderByOrderNo(cancelSendOrderEventCommand.getDeliveryOrderNumber());
        OpenApplication applicationInfo = this.openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (applicationInfo == null) {
            log.info("未创建应用");
            return;
        }
        OrderThird orderThird = getOrderThird(applicationInfo.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }
        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(applicationInfo.getAppid());
        thirdOrderCallbackVO.setCode("0");
        thirdOrderCallbackVO.setOrderNumber(customerOrder.getOrderNo());
        thirdOrderCallbackVO.setOutOrderNumber(orderThird.getOutOrderNumber());
        thirdOrderCallbackVO.setCapacityId(customerOrder.getDistributionPlatformId());
        thirdOrderCallbackVO.setType(ThirdNotifyEnum.CANCEL.code);
        thirdOrderCallbackVO.setExtend(orderThird.getExtend());

        String jsonString = JSON.toJSONString(thirdOrderCallbackVO);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, applicationInfo.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        sendInformCommand.setNextIndex(0);
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);
        this.sendInformService.sendInform(sendInformCommand);
    }

    /**
     * Sends the rider-transfer callback, adding the new rider's name and phone from the event.
     */
    @Override
    public void riderTransferEvent(RiderTransferOrderCommand riderTransferOrderCommand) {
        CustomerOrder customerOrder = this.customerOrderService.selectCustomerOrderByOrderNo(riderTransferOrderCommand.getDeliveryOrderNumber());
        OpenApplication applicationInfo = this.openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (applicationInfo == null) {
            log.info("未创建应用");
            return;
        }
        OrderThird orderThird = getOrderThird(applicationInfo.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }
        DeliveryOrder deliveryOrder = this.deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(customerOrder.getOrderNo(),
                customerOrder.getDistributionPlatformId());
        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(applicationInfo.getAppid());
        thirdOrderCallbackVO.setCode("0");
        thirdOrderCallbackVO.setOrderNumber(customerOrder.getOrderNo());
        thirdOrderCallbackVO.setOutOrderNumber(orderThird.getOutOrderNumber());
        if (deliveryOrder != null) {
            thirdOrderCallbackVO.setPlatOrderNumber(deliveryOrder.getPlatOrderNo());
        }
        thirdOrderCallbackVO.setCapacityId(customerOrder.getDistributionPlatformId());
        thirdOrderCallbackVO.setType(ThirdNotifyEnum.RIDERTRANSFER.code);
        thirdOrderCallbackVO.setDispatcherName(riderTransferOrderCommand.getDispatcherName());
        thirdOrderCallbackVO.setDispatcherPhone(riderTransferOrderCommand.getDispatcherPhone());
        thirdOrderCallbackVO.setExtend(orderThird.getExtend());

        String jsonString = JSON.toJSONString(thirdOrderCallbackVO);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, applicationInfo.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        sendInformCommand.setNextIndex(0);
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);
        this.sendInformService.sendInform(sendInformCommand);
    }

    /**
     * Sends a delivery-progress callback whose type comes from the caller. It adds rider contact,
     * distance and fees taken from the event.
     */
    @Override
    public void deliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand, ThirdNotifyEnum thirdNotifyEnum) {
        CustomerOrder customerOrder = this.customerOrderService.selectCustomerOrderByOrderNo(deliveryOrderEventCommand.getDeliveryOrderNumber());
        OpenApplication applicationInfo = this.openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (applicationInfo == null) {
            log.info("未创建应用");
            return;
        }
        OrderThird orderThird = getOrderThird(applicationInfo.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }
        DeliveryOrder deliveryOrder = this.deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(customerOrder.getOrderNo(),
                customerOrder.getDistributionPlatformId());
        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(applicationInfo.getAppid());
        thirdOrderCallbackVO.setCode("0");
        thirdOrderCallbackVO.setOrderNumber(customerOrder.getOrderNo());
        thirdOrderCallbackVO.setOutOrderNumber(orderThird.getOutOrderNumber());
        if (deliveryOrder != null) {
            thirdOrderCallbackVO.setPlatOrderNumber(deliveryOrder.getPlatOrderNo());
        }
        thirdOrderCallbackVO.setCapacityId(customerOrder.getDistributionPlatformId());
        thirdOrderCallbackVO.setType(thirdNotifyEnum.code);
        thirdOrderCallbackVO.setDispatcherName(deliveryOrderEventCommand.getDispatcherName());
        thirdOrderCallbackVO.setDispatcherPhone(deliveryOrderEventCommand.getDispatcherPhone());
        // A null distance stays null, and any other value is sent as its string form.
        thirdOrderCallbackVO.setDistance(deliveryOrderEventCommand.getDistance() == null ? null : String.valueOf(deliveryOrderEventCommand.getDistance()));
        thirdOrderCallbackVO.setDispatcherFee(deliveryOrderEventCommand.getDispatcherFee());
        thirdOrderCallbackVO.setServiceFee(deliveryOrderEventCommand.getServiceFee());
        thirdOrderCallbackVO.setExtend(orderThird.getExtend());

        String jsonString = JSON.toJSONString(thirdOrderCallbackVO);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, applicationInfo.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        sendInformCommand.setNextIndex(0);
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);
        this.sendInformService.sendInform(sendInformCommand);
    }

    /**
     * Links the platform order number to a receive-order record found through the customer's
     * application and the out order number. Records of other types are left unchanged.
     */
    @Override
    public void bindOutOrderNumberAndOrderNumber(Long customerId, String outOrderNumber, String orderNumber) {
        LambdaQueryWrapper<OpenApplication> openApplicationLambdaQueryWrapper = new LambdaQueryWrapper<>();
        openApplicationLambdaQueryWrapper.eq(OpenApplication::getCustomerId, customerId);
        OpenApplication openApplication = this.openApplicationService.getOne(openApplicationLambdaQueryWrapper);
        // Spring Assert throws IllegalArgumentException, not JeecgBootException, when the
        // application or the record is missing.
        Assert.notNull(openApplication, "openApplication is null");

        OrderThird orderThird = getOrderThird(openApplication.getAppid(), null, outOrderNumber);
        Assert.notNull(orderThird, "订单未找到");
        // Only receive-order records are updated. For a valuation-type record the call changes
        // nothing and reports nothing.
        if (OrderThirdType.RECEIVCE_ORDER.type.equals(orderThird.getType())) {
            orderThird.setOrderNumber(orderNumber);
            orderThird.setUpdateTime(new Date());
            this.orderThirdService.updateById(orderThird);
        }
    }

    /**
     * 获取抛单记录
     *
     * @param appid
     * @param orderNumber
     * @param outOrderNumber
     * @return
     */
    private OrderThird getOrderThird(String appid, String orderNumber, String outOrderNumber) {
        // The query always filters by appid, then by order number if it is non-blank, otherwise by
        // out order number. When both are given, the out order number is ignored.
        LambdaQueryWrapper<OrderThird> orderThirdLambdaQueryWrapper = new LambdaQueryWrapper<>();
        orderThirdLambdaQueryWrapper.eq(OrderThird::getAppid, appid);
        if (StringUtils.isNotBlank(orderNumber)) {
            orderThirdLambdaQueryWrapper.eq(OrderThird::getOrderNumber, orderNumber);
        } else if (StringUtils.isNotBlank(outOrderNumber)) {
            orderThirdLambdaQueryWrapper.eq(OrderThird::getOutOrderNumber, outOrderNumber);
        } else {
            throw new JeecgBootException("订单号和外部订单号必须传入一个");
        }
        // MyBatis-Plus getOne with a wrapper expects at most one row. The code relies on appid
        // plus either number being unique.
        return this.orderThirdService.getOne(orderThirdLambdaQueryWrapper);
    }

    /**
     * 校验并转换传入的时间
     *
     * @param appointmentTime
     * @param error
     * @return
     */
    private Date parseAndValidDate(String appointmentTime, String error) {
        // A blank value fails with the caller's message, so each field reports its own
        // missing-value error.
        if (StringUtils.isBlank(appointmentTime)) {
            throw new JeecgBootException(error);
        }
        Date appointmentTimeDate;
        try {
            // The only accepted format is yyyy-MM-dd HH:mm:ss, parsed leniently. A parse failure
            // is logged with the raw input.
            appointmentTimeDate = DateUtils.parseDate(appointmentTime, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            log.error("日期转换异常：" + appointmentTime, e);
            throw new JeecgBootException("时间格式错误");
        }
        // A time equal to or earlier than now is rejected, so every returned date lies in the
        // future.
        if (appointmentTimeDate.getTime() - System.currentTimeMillis() <= 0) {
            throw new JeecgBootException("传入时间已超过当前时间，请重新下单");
        }
        return appointmentTimeDate;
    }

    /**
     * 校验商户订单号是否重复
     *
     * @param appid
     * @param outOrderNumber
     */
    private void checkOutOrderNumber(String appid, String outOrderNumber) {
        // A missing record means the out order number has never been used for this appid.
        OrderThird orderThird = getOrderThird(appid, null, outOrderNumber);
        if (orderThird == null) {
            return;
        }
        // A record without an order number is a valuation that was never ordered or a
        // receive-order not yet bound, and it may be reused.
        if (StringUtils.isBlank(orderThird.getOrderNumber())) {
            return;
        }
        CustomerOrder customerOrder = this.customerOrderService.selectCustomerOrderByOrderNo(orderThird.getOrderNumber());
        // Reuse is allowed only when the linked order is missing, cancelled or an error order. For
        // example, an out order number whose order was cancelled can be priced and ordered again.
        if (customerOrder != null && !CustomerOrderStatusEnum.ERROR_ORDER.value.equals(customerOrder.getStatus())
                && !CustomerOrderStatusEnum.CANCELLED.value.equals(customerOrder.getStatus())) {
            throw new JeecgBootException("订单号重复");
        }
    }


}
