/*
 * Serves an open API through which outside applications, identified by appid, price, place, cancel
 * and track delivery orders, and receive signed status callbacks. valuation builds a priced
 * pre-order and caches it in Redis under a key made of appid and outside order number. order must
 * follow while that entry lives: it holds a Redis lock on the same key, turns the cached pre-order
 * into saved customer and delivery orders, and deletes the entry. OrderThird rows link each
 * outside order number to the platform order number and keep the notify URL and extend value that
 * the event methods send back.
 */
package com.brivitra.karoo.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.account.entity.CouponCard;
import com.brivitra.karoo.account.entity.CouponCardBatch;
import com.brivitra.karoo.account.service.CouponService;
import com.brivitra.karoo.account.service.IAccountService;
import com.brivitra.karoo.account.service.ICouponCardBatchService;
import com.brivitra.karoo.account.service.query.AccountCouponCardQuery;
import com.brivitra.karoo.account.service.util.SignatureUtils;
import com.brivitra.karoo.account.service.vo.CouponCardBatchHasCouponVO;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.contants.AccountTypeEnum;
import com.brivitra.karoo.contants.CouponCardStatusEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.FormatEnum;
import com.brivitra.karoo.contants.IzAppointmentEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderThirdType;
import com.brivitra.karoo.contants.ThirdNotifyEnum;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.OpenApplication;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IOpenApplicationService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.notifysend.command.SendInformCommand;
import com.brivitra.karoo.notifysend.service.ISendInformService;
import com.brivitra.karoo.order.command.onetouch.CancelSendOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.DoneOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.OrderThirdOrder;
import com.brivitra.karoo.order.command.onetouch.ReceiveOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.RiderTransferOrderCommand;
import com.brivitra.karoo.order.command.orderthird.CancelOrderCommand;
import com.brivitra.karoo.order.command.orderthird.OrderCommand;
import com.brivitra.karoo.order.command.orderthird.ReceiveOrderCommand;
import com.brivitra.karoo.order.command.orderthird.RiderLocationCommand;
import com.brivitra.karoo.order.command.orderthird.ValuationCommand;
import com.brivitra.karoo.order.entity.CustomerOrder;
import com.brivitra.karoo.order.entity.DeliveryOrder;
import com.brivitra.karoo.order.entity.OrderThird;
import com.brivitra.karoo.order.mapper.OrderThirdMapper;
import com.brivitra.karoo.order.query.AddressQuery;
import com.brivitra.karoo.order.query.FindRiderLocationInfoQuery;
import com.brivitra.karoo.order.query.ValuationQuery;
import com.brivitra.karoo.order.service.DeliveryDemandFactory;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IDeliveryOrderService;
import com.brivitra.karoo.order.service.IOrderThirdService;
import com.brivitra.karoo.order.service.IValuationRulesService;
import com.brivitra.karoo.order.service.waimaiplatform.cancelorder.SssOpenApiCancelOrderCommand;
import com.brivitra.karoo.order.vo.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.vo.ThirdOrderCallbackVO;
import com.brivitra.karoo.order.vo.ThirdOrderRiderLocationVO;
import com.brivitra.karoo.order.vo.ThirdOrderVO;
import com.brivitra.karoo.order.vo.ThirdPreOrderVO;
import com.brivitra.karoo.order.vo.ThirdValuationVO;
import com.brivitra.karoo.order.vo.ValuationVO;
import com.brivitra.karoo.system.sal.AutoNaviMapApi;
import com.brivitra.karoo.system.service.ILbsRegionService;
import com.brivitra.karoo.system.vo.LocationVO;
import com.brivitra.karoo.util.RedisLockRegistry;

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
 * Extends the MyBatis-Plus ServiceImpl for OrderThird, but its own OrderThird lookups and writes
 * go through the injected orderThirdService field rather than the inherited methods.
 */
@Service
public class OrderThirdServiceImpl extends ServiceImpl<OrderThirdMapper, OrderThird> implements IOrderThirdService {

    private static final Logger log = LoggerFactory.getLogger(OrderThirdServiceImpl.class);

    /**
     * Prefix of the pre-order cache key; the full key is prefix, appid and outside order number
     * joined by colons. valuation writes the entry, and order uses the same string as the lock
     * name and to read and delete the entry, so all three places must build it the same way.
     */
    private static final String CACHE_ORDERTHIRD_PREORDER = "CACHE:ORDERTHIRD:PREORDER";

    @Autowired
    private IValuationRulesService valuationRulesService;

    @Autowired
    private ICustomerOrderService customerOrderService;

    @Autowired
    private ILbsRegionService lbsRegionService;

    @Autowired
    private IOpenApplicationService openApplicationService;

    /**
     * Spring bean of this same service interface; every OrderThird getOne, save and updateById
     * below is called through it rather than on this.
     */
    @Autowired
    private IOrderThirdService orderThirdService;

    @Autowired
    private CouponService couponService;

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
     * Optional injection: Spring leaves this null when no bean named receiveOrderProducer exists.
     * It is used only in cancelOrder, for rows of type RECEIVCE_ORDER.
     */
    @Autowired(required = false)
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;

    /**
     * Prices a delivery for an outside order and caches a ready pre-order for order to submit. It
     * checks the pickup or appointment time and rejects an outside number still bound to a live
     * order. Next it maps the appid to its customer and takes sender details from the store or the
     * command, then geocodes both ends and prices through valuationRulesService. Finally it
     * assembles the CustomerOrder and OrderThird and caches them with the pricing result,
     * returning capacities, coupon and distance.
     */
    @Override
    public ThirdValuationVO valuation(String appid, ValuationCommand valuationCommand) {

        // Stays null only for a non-appointment order sent without an expected pickup time;
        // otherwise it holds a time strictly after now, as checked by parseAndValidDate.
        Date date;
        //是否预约单 == 否
        if (Objects.equals(valuationCommand.getIzAppointment(), IzAppointmentEnum.NO.value)) {
            // A blank pickup time is allowed here, but a non-blank one must parse and lie in the
            // future.
            date = StringUtils.isNotBlank(valuationCommand.getExpectedPickupTime())
                    ? parseAndValidDate(valuationCommand.getExpectedPickupTime(), "未传入取货时间") : null;
        } else if (Objects.equals(valuationCommand.getIzAppointment(), IzAppointmentEnum.YES.value)) {
            //是否预约单 == 是
            //接收预约时间, 并检查
            date = parseAndValidDate(valuationCommand.getAppointmentTime(), "预约订单未传入预约时间");
            // The upper bound is counted from the moment of the call: with two days added, an
            // appointment 47 hours ahead passes and one 49 hours ahead is rejected.
            if (date.after(DateUtils.addDays(new Date(), 2))) {
                throw new JeecgBootException("只可预约2天内发单");
            }
        } else {
            // Any izAppointment value other than NO or YES, null included, is rejected before any
            // lookup is made.
            throw new JeecgBootException("是否预约单字段传入错误");
        }

        // Runs before pricing so a reused outside order number fails early; reuse is allowed only
        // when the earlier number has no live platform order.
        checkOutOrderNumber(appid, valuationCommand.getOutOrderNumber());

        LambdaQueryWrapper<OpenApplication> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(OpenApplication::getAppid, appid);
        // The appid is mapped to its customer here; pricing, store ownership and the saved order
        // all use this customer id.
        OpenApplication openApplication = openApplicationService.getOne(lambdaQueryWrapper);
        Long customerId = openApplication.getCustomerId();

        Store store = null;
        //传入门店编号
        if (StringUtils.isNotBlank(valuationCommand.getStoreNo())) {
            LambdaQueryWrapper<Store> storeLambdaQueryWrapper = new LambdaQueryWrapper<>();
            storeLambdaQueryWrapper.eq(Store::getStoreNo, valuationCommand.getStoreNo());
            // A store given by number must exist and belong to the same customer as the appid,
            // otherwise the call stops with an error.
            store = storeService.getOne(storeLambdaQueryWrapper);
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

        ValuationQuery valuationQuery = new ValuationQuery();
        AddressQuery sendAddress = new AddressQuery();
        //传入门店编号, 使用门店的信息填充地址查询参数
        if (store != null) {
            valuationQuery.setStoreId(store.getId());
            // Sender coordinates come from the store. The reverse geocode gives an area code,
            // converted through getLocalCodeByGaoDeCode, and the city name used by pricing. The
            // send address text is position followed by house number, joined with no separator.
            LocationVO sendLocation = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
            sendAddress.setLatitude(store.getLatitude());
            sendAddress.setLongitude(store.getLongitude());
            sendAddress.setCode(lbsRegionService.getLocalCodeByGaoDeCode(sendLocation.getAdcode()));
            valuationQuery.setSendAddressQuery(sendAddress);
            valuationQuery.setSendCityName(sendLocation.getCity());
            valuationQuery.setSendName(store.getContactName());
            valuationQuery.setSendAddress(store.getPosition() + store.getHouseNum());
            valuationQuery.setSendPhone(store.getContactPhone());
        } else {
            //未传入门店编号, 必须传入发货人信息
            boolean blank = StringUtils.isBlank(valuationCommand.getSendLongitude()) ||
                    StringUtils.isBlank(valuationCommand.getSendLatitude()) ||
                    StringUtils.isBlank(valuationCommand.getSendName()) ||
                    StringUtils.isBlank(valuationCommand.getSendAddress()) ||
                    StringUtils.isBlank(valuationCommand.getSendPhone());
            // Without a store, all five sender fields must be non-blank; a single blank field
            // rejects the call.
            if (blank) {
                throw new JeecgBootException("门店编号未传入，且发货人未传入");
            }
            LocationVO sendLocation = AutoNaviMapApi.getLocation(valuationCommand.getSendLongitude(), valuationCommand.getSendLatitude());
            sendAddress.setLatitude(valuationCommand.getSendLatitude());
            sendAddress.setLongitude(valuationCommand.getSendLongitude());
            sendAddress.setCode(lbsRegionService.getLocalCodeByGaoDeCode(sendLocation.getAdcode()));
            valuationQuery.setSendAddressQuery(sendAddress);
            valuationQuery.setSendCityName(sendLocation.getCity());
            valuationQuery.setSendName(valuationCommand.getSendName());
            valuationQuery.setSendAddress(valuationCommand.getSendAddress());
            valuationQuery.setSendPhone(valuationCommand.getSendPhone());
        }

        //收货地址查询参数
        LocationVO receiverLocation = AutoNaviMapApi.getLocation(valuationCommand.getReceiverLongitude(), valuationCommand.getReceiverLatitude());
        // Receiver coordinates are geocoded and converted to a region code the same way as the
        // sender's.
        AddressQuery shippingAddress = new AddressQuery();
        shippingAddress.setLatitude(valuationCommand.getReceiverLatitude());
        shippingAddress.setLongitude(valuationCommand.getReceiverLongitude());
        shippingAddress.setCode(lbsRegionService.getLocalCodeByGaoDeCode(receiverLocation.getAdcode()));
        valuationQuery.setShippingAddressQuery(shippingAddress);
        valuationQuery.setReceiverCityName(receiverLocation.getCity());
        valuationQuery.setReceiverName(valuationCommand.getReceiverName());
        valuationQuery.setReceiverAddress(valuationCommand.getReceiverAddress());
        // Commas and underscores in the receiver phone become #, so 100,200 and 100_200 both turn
        // into 100#200. The same conversion is repeated for the stored receive address so both
        // copies stay equal.
        valuationQuery.setReceiverPhone(valuationCommand.getReceiverPhone().replace(",", "#").replace("_", "#"));

        //客户id
        valuationQuery.setCustomerId(customerId);
        //重量
        valuationQuery.setGoodsWeight(valuationCommand.getGoodsWeight());
        //取货时间
        if (date != null) {
            // Stored as epoch milliseconds; left unset when there is neither pickup nor
            // appointment time.
            valuationQuery.setExpectedPickupTime(date.getTime());
        }
        //骑手小费
        valuationQuery.setTipAmount(valuationCommand.getTipAmount() == null ? null : BigDecimal.valueOf(valuationCommand.getTipAmount()));
        //物品类型
        valuationQuery.setCategoryId(valuationCommand.getGoodsTypeId());

        // izUseCoupon 是否使用优惠券 0：是，其他：否
        if (valuationCommand.getIzUseCoupon() != null && valuationCommand.getIzUseCoupon() == 0) {
            // The two flags use opposite encodings: izUseCoupon 0 in the command means use a
            // coupon and becomes isUseCoupon 1 in the query, while null or any other value becomes
            // 0.
            valuationQuery.setIsUseCoupon(1);
            valuationQuery.setCouponCardId(valuationCommand.getCouponId());
        } else {
            valuationQuery.setIsUseCoupon(0);
        }

        //计价
        ValuationVO valuation = valuationRulesService.valuation(valuationQuery);

        //预下单
        CustomerOrder order = new CustomerOrder();
        // The pre-order is built here but not saved; it lives only in the cache until order saves
        // it together with its delivery orders.
        order.setCustomerId(customerId);
        order.setGoodsTypeId(valuationCommand.getGoodsTypeId());
        order.setWeight(valuationCommand.getGoodsWeight());
        order.setRemark(valuationCommand.getRemark());
        // A null tip stays null rather than becoming zero, matching the tip given to pricing.
        order.setTip(valuationCommand.getTipAmount() == null ? null : BigDecimal.valueOf(valuationCommand.getTipAmount()));

        if (store != null) {
            order.setStoreId(store.getId());
        }

        // The parsed time goes to visitingTime for a non-appointment order and to appointmentTime
        // for an appointment; order later rejects whichever of the two has passed.
        if (Objects.equals(valuationCommand.getIzAppointment(), IzAppointmentEnum.NO.value)) {
            //是否预约单 == 否
            if (StringUtils.isNotBlank(valuationCommand.getExpectedPickupTime())) {
                order.setVisitingTime(date);
            }
        } else if (Objects.equals(valuationCommand.getIzAppointment(), IzAppointmentEnum.YES.value)) {
            //是否预约单 == 是
            if (StringUtils.isNotBlank(valuationCommand.getAppointmentTime())) {
                order.setAppointmentTime(date);
            }
        }
        //发货信息
        CustomerAddress customerSendAddress = new CustomerAddress();
        // Sender and receiver are stored on the order as CustomerAddress JSON; riderLocation
        // parses them back to return both ends' coordinates.
        customerSendAddress.setLongitude(sendAddress.getLongitude());
        customerSendAddress.setLatitude(sendAddress.getLatitude());
        customerSendAddress.setCode(sendAddress.getCode());
        customerSendAddress.setPosition(valuationQuery.getSendAddress());
        customerSendAddress.setContactName(valuationQuery.getSendName());
        customerSendAddress.setContactPhone(valuationQuery.getSendPhone());
        order.setSendAddressInfo(JSONObject.toJSONString(customerSendAddress));

        //收货信息
        CustomerAddress customerReceiveAddress = new CustomerAddress();
        customerReceiveAddress.setLongitude(shippingAddress.getLongitude());
        customerReceiveAddress.setLatitude(shippingAddress.getLatitude());
        customerReceiveAddress.setCode(shippingAddress.getCode());
        customerReceiveAddress.setPosition(valuationCommand.getReceiverAddress());
        customerReceiveAddress.setContactName(valuationCommand.getReceiverName());
        customerReceiveAddress.setContactPhone(valuationCommand.getReceiverPhone().replace(",", "#").replace("_", "#"));
        order.setReceiveAddressInfo(JSONObject.toJSONString(customerReceiveAddress));
        // The coupon id is kept only when the caller asked for a coupon and pricing actually
        // picked one.
        if (valuationCommand.getIzUseCoupon() != null && valuationCommand.getIzUseCoupon() == 0 && valuation.getCouponCard() != null) {
            order.setCouponsId(valuation.getCouponCard().getId());
        }
        // Repeat pricing for the same outside number reuses the existing OrderThird row with its
        // id and type. Only a first call creates a new row typed VALUATION, and that row is not
        // saved until order.
        OrderThird orderThird = getOrderThird(appid, null, valuationCommand.getOutOrderNumber());
        if (orderThird == null) {
            orderThird = new OrderThird();
            orderThird.setAppid(appid);
            orderThird.setOutOrderNumber(valuationCommand.getOutOrderNumber());
            orderThird.setType(OrderThirdType.VALUATION.type);
        }
        // extend is overwritten by each pricing call and sent back in callbacks and rider location
        // answers.
        orderThird.setExtend(valuationCommand.getExtend());
        // A row created by receiveOrder has type RECEIVCE_ORDER; its pre-order is then tagged with
        // the outside order id and the OPEN_WAIMAI demand platform.
        if (OrderThirdType.RECEIVCE_ORDER.type.equals(orderThird.getType())) {
            order.setOutOrderId(valuationCommand.getOutOrderNumber());
            //外部接单平台标志
            order.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        }

        ThirdPreOrderVO thirdPreOrderVO = new ThirdPreOrderVO();
        thirdPreOrderVO.setCustomerOrder(order);
        thirdPreOrderVO.setValuationVO(valuation);
        thirdPreOrderVO.setOrderThird(orderThird);
        // Cached with a time of 60 * 10 = 600 under the shared pre-order key. A second pricing
        // call for the same outside number replaces the earlier entry, and order reports the
        // valuation as expired once the entry is gone.
        redisUtil.set(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + valuationCommand.getOutOrderNumber(), thirdPreOrderVO, 60 * 10);

        ThirdValuationVO thirdValuationVO = new ThirdValuationVO();
        thirdValuationVO.setOutOrderNumber(valuationCommand.getOutOrderNumber());
        //运力信息
        thirdValuationVO.setCapacityValuationList(valuation.getCapacityValuationVoList());
        //优惠券
        CouponCard couponCard = valuation.getCouponCard();
        // The coupon name is taken from the coupon's batch, fetched by its batch id.
        if (couponCard != null) {
            thirdValuationVO.setCouponId(couponCard.getId());
            CouponCardBatch couponCardBatch = couponCardBatchService.getById(couponCard.getCouponCardBatchId());
            thirdValuationVO.setCouponName(couponCardBatch.getName());
        }
        //距离
        thirdValuationVO.setDistance(valuation.getDistance());
        return thirdValuationVO;
    }

    /**
     * Turns a cached pre-order into saved orders while holding the Redis lock named by the cache
     * key. It rechecks the outside number and times, builds one DeliveryOrder per priced capacity
     * and keeps only the capacities the caller listed. It then saves the customer order, writes
     * the OrderThird row with the new order number and notify URL, and deletes the entry. A second
     * concurrent call for the same number waits on the lock and then finds the entry deleted.
     */
    @Override
    public ThirdOrderVO order(String appid, OrderCommand orderCommand) {
        ThirdOrderVO thirdOrderVO = new ThirdOrderVO();
        Lock lock = redisLockRegistry.obtain(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + orderCommand.getOutOrderNumber());
        try {
            lock.lock();
            ThirdPreOrderVO thirdPreOrderVO = (ThirdPreOrderVO) redisUtil.get(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + orderCommand.getOutOrderNumber());
            if (thirdPreOrderVO == null) {
                // Error code 105 marks a valuation that expired or was never made, so the caller
                // knows to price again.
                throw new JeecgBootException(105, "计价已过期，请重新计价");
            }
            ValuationVO valuationVO = thirdPreOrderVO.getValuationVO();
            CustomerOrder order = thirdPreOrderVO.getCustomerOrder();
            OrderThird orderThird = thirdPreOrderVO.getOrderThird();

            if (valuationVO == null || CollectionUtils.isEmpty(valuationVO.getCapacityValuationVoList())) {
                throw new JeecgBootException("无可用运力");
            }
            // Checked again because another order for the same outside number may have been placed
            // since pricing.
            checkOutOrderNumber(appid, orderThird.getOutOrderNumber());
            // 是否预约订单：是
            if (order.getAppointmentTime() != null) {
                // Times are checked again because they may have passed while the entry sat in the
                // cache; a time equal to now already counts as expired.
                if ((order.getAppointmentTime().getTime() - System.currentTimeMillis()) <= 0) {
                    throw new JeecgBootException("预约时间已过期，请重新下单");
                }
            }
            // 是否预约订单：否
            if (order.getVisitingTime() != null) {
                if ((order.getVisitingTime().getTime() - System.currentTimeMillis()) <= 0) {
                    throw new JeecgBootException("上门取货时间已过期，请重新下单");
                }
            }
            //生成配送单
            List<CapacityValuationVo> capacityValuationVoList = valuationVO.getCapacityValuationVoList();
            List<DeliveryOrder> deliveryOrders = new ArrayList<>();
            // Each priced capacity becomes a delivery order holding its total as estimated price,
            // plus its capacity id, own-capacity flag, pricing detail, service fee, coupon and the
            // shared distance.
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
                deliveryOrders.add(deliveryOrder);
            }

            //设置取件码
            order.setPickUpNumber(orderCommand.getPickUpNumber());

            //指定运力发单
            Iterator<DeliveryOrder> iterator = deliveryOrders.iterator();
            // Keeps only capacities whose id is in the caller's capacityIdList; for example priced
            // capacities 1, 2 and 3 with a list of 2 and 3 leave two delivery orders, and a list
            // matching none leaves the list empty.
            while (iterator.hasNext()) {
                DeliveryOrder next = iterator.next();
                boolean contains = orderCommand.getCapacityIdList().contains(next.getDistributionPlatformId());
                if (!contains) {
                    iterator.remove();
                }
            }

            // The false argument is passed unchanged to saveCustomerOrder; the returned order
            // number is what links the OrderThird row to the platform order.
            String orderNumber = customerOrderService.saveCustomerOrder(order, deliveryOrders, false);
            //保存订单第三方
            if (orderThird.getId() != null) {
                // A row with an id was saved before, for example by receiveOrder, and is updated;
                // a VALUATION row made during pricing has no id and is inserted in the else
                // branch.
                orderThird.setOrderNumber(orderNumber);
                orderThird.setNotifyUrl(orderCommand.getNotifyUrl());
                orderThird.setUpdateTime(new Date());
                orderThirdService.updateById(orderThird);
            } else {
                orderThird.setOrderNumber(orderNumber);
                orderThird.setNotifyUrl(orderCommand.getNotifyUrl());
                orderThird.setCreateTime(new Date());
                orderThird.setUpdateTime(new Date());
                orderThirdService.save(orderThird);
            }
            thirdOrderVO.setOrderNumber(orderThird.getOrderNumber());
            thirdOrderVO.setOutOrderNumber(orderThird.getOutOrderNumber());
            thirdOrderVO.setPickUpNumber(order.getPickUpNumber());

            // Deleted only after both saves, so a failure earlier leaves the pre-order cached for
            // another attempt until it times out.
            redisUtil.del(CACHE_ORDERTHIRD_PREORDER + ":" + appid + ":" + orderCommand.getOutOrderNumber());
        } finally {
            lock.unlock();
        }

        return thirdOrderVO;
    }

    /**
     * Cancels a third-party order found by platform or outside order number and returns the
     * surcharge reported by the customer order service. Orders that are in delivery, completed or
     * cancelled are refused. For rows of type RECEIVCE_ORDER it also publishes a cancel message
     * for the demand platform.
     */
    @Override
    public BigDecimal cancelOrder(String appid, CancelOrderCommand cancelOrderCommand) {
        OrderThird orderThird = getOrderThird(appid, cancelOrderCommand.getOrderNumber(), cancelOrderCommand.getOutOrderNumber());
        if (orderThird == null) {
            throw new JeecgBootException("订单不存在，检查订单号是否正确");
        }

        //配送中、已完成、已取消的订单不可取消
        CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(orderThird.getOrderNumber());
        if (!CustomerOrderStatusEnum.COMPLETED.value.equals(customerOrder.getStatus())
                && !CustomerOrderStatusEnum.CANCELLED.value.equals(customerOrder.getStatus())
                && !CustomerOrderStatusEnum.IN_DELIVERY.value.equals(customerOrder.getStatus())
        ) {
            // The numeric reason is turned into its string form and looked up in
            // OrderCancelReasonEnum; that enum entry supplies both the reason and its text for the
            // cancel command and the published message.
            OrderCancelReasonEnum orderCancelReasonEnum = OrderCancelReasonEnum.getByCode(String.valueOf(cancelOrderCommand.getReason()));

            com.brivitra.karoo.order.command.customerOrder.CancelOrderCommand customerCancelOrderCommand = new com.brivitra.karoo.order.command.customerOrder.CancelOrderCommand();
            customerCancelOrderCommand.setReason(orderCancelReasonEnum);
            customerCancelOrderCommand.setOrderNo(orderThird.getOrderNumber());
            // Always recorded as a customer cancel, whatever reason was given.
            customerCancelOrderCommand.setCancelType(OrderCancelTypeEnum.CUSTOMER_CANCEL.value);
            customerCancelOrderCommand.setCancelReason(orderCancelReasonEnum.reason);
            BigDecimal surcharge = customerOrderService.cancelCustomerOrderAndDeliveryOrder(customerCancelOrderCommand);

            // Only orders that came in through receiveOrder publish this message; orders placed
            // through valuation and order do not.
            if (OrderThirdType.RECEIVCE_ORDER.type.equals(orderThird.getType())) {
                //发送事件
                ReceiveOrderEventCommand receiveOrderEventCommand = new ReceiveOrderEventCommand();
                SssOpenApiCancelOrderCommand sssOpenApiCancelOrderCommand = new SssOpenApiCancelOrderCommand();
                sssOpenApiCancelOrderCommand.setCancelType(OrderCancelTypeEnum.CUSTOMER_CANCEL.value);
                sssOpenApiCancelOrderCommand.setOutOrderNumber(orderThird.getOutOrderNumber());
                sssOpenApiCancelOrderCommand.setReason(orderCancelReasonEnum);
                sssOpenApiCancelOrderCommand.setCancelReason(orderCancelReasonEnum.reason);
                receiveOrderEventCommand.setMessage(JSON.toJSONString(sssOpenApiCancelOrderCommand));
                receiveOrderEventCommand.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);
                // Published to topic TOPIC_DELIVERY_DEMAND with tag TAGS_RECEIVE_ORDER; the
                // message wraps the cancel command as JSON together with the OPEN_WAIMAI platform.
                receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_RECEIVE_ORDER", receiveOrderEventCommand);
            }

            return surcharge;
        } else {
            throw new JeecgBootException("配送中、已完成、已取消订单不可取消");
        }
    }

    /**
     * Returns rider position and contact for an order that is waiting for pickup or in delivery,
     * plus both ends' coordinates from the address JSON saved with the order and the OrderThird
     * extend value. Any other status is refused.
     */
    @Override
    public ThirdOrderRiderLocationVO riderLocation(String appid, RiderLocationCommand riderLocationCommand) {
        OrderThird orderThird = getOrderThird(appid, riderLocationCommand.getOrderNumber(), riderLocationCommand.getOutOrderNumber());
        if (orderThird == null) {
            throw new JeecgBootException("订单不存在，检查订单号是否正确");
        }

        CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(orderThird.getOrderNumber());
        if (!CustomerOrderStatusEnum.IN_DELIVERY.value.equals(customerOrder.getStatus())
                && !CustomerOrderStatusEnum.WAIT_PICKUP.value.equals(customerOrder.getStatus())
        ) {
            throw new JeecgBootException("配送中、待取货订单可查询骑手位置");
        }

        FindRiderLocationInfoQuery findRiderLocationInfoQuery = new FindRiderLocationInfoQuery();
        findRiderLocationInfoQuery.setOrderId(customerOrder.getId());
        findRiderLocationInfoQuery.setStatus(customerOrder.getStatus());
        // The lookup is given the order id and the order's current status.
        FindRiderLocationInfoVO riderLocationInfo = customerOrderService.findRiderLocationInfo(findRiderLocationInfoQuery);
        ThirdOrderRiderLocationVO thirdOrderRiderLocationVO = new ThirdOrderRiderLocationVO();
        thirdOrderRiderLocationVO.setLng(riderLocationInfo.getLng());
        thirdOrderRiderLocationVO.setLat(riderLocationInfo.getLat());
        thirdOrderRiderLocationVO.setDistance(riderLocationInfo.getDistance());
        thirdOrderRiderLocationVO.setDispatcherName(riderLocationInfo.getDeliveryName());
        thirdOrderRiderLocationVO.setDispatcherPhone(riderLocationInfo.getDeliveryPhone());
        thirdOrderRiderLocationVO.setExtend(orderThird.getExtend());

        // Each end's coordinates are filled only when that address JSON is non-blank; otherwise
        // those fields stay unset.
        if (StringUtils.isNotBlank(customerOrder.getSendAddressInfo())) {
            CustomerAddress sendAddressInfo = JSON.parseObject(customerOrder.getSendAddressInfo(), CustomerAddress.class);
            thirdOrderRiderLocationVO.setSendLatitude(sendAddressInfo.getLatitude());
            thirdOrderRiderLocationVO.setSendLongitude(sendAddressInfo.getLongitude());
        }

        if (StringUtils.isNotBlank(customerOrder.getReceiveAddressInfo())) {
            CustomerAddress receiverAddressInfo = JSON.parseObject(customerOrder.getReceiveAddressInfo(), CustomerAddress.class);
            thirdOrderRiderLocationVO.setReceiverLatitude(receiverAddressInfo.getLatitude());
            thirdOrderRiderLocationVO.setReceiverLongitude(receiverAddressInfo.getLongitude());
        }
        return thirdOrderRiderLocationVO;
    }

    /**
     * Accepts a complete order from an outside application for the OPEN_WAIMAI demand platform.
     * Unlike valuation, it refuses any existing OrderThird for the outside number, whatever state
     * its order is in. The store number is required. After the platform handler runs, an
     * OrderThird row of type RECEIVCE_ORDER is saved with no order number;
     * bindOutOrderNumberAndOrderNumber fills that in.
     */
    @Override
    public void receiveOrder(String appid, ReceiveOrderCommand receiveOrderCommand) {

        LambdaQueryWrapper<OpenApplication> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(OpenApplication::getAppid, appid);
        OpenApplication openApplication = openApplicationService.getOne(lambdaQueryWrapper);
        Long customerId = openApplication.getCustomerId();
        OrderThird orderThird = getOrderThird(appid, null, receiveOrderCommand.getOutOrderNumber());
        if (orderThird != null) {
            throw new JeecgBootException("订单号重复");
        }

        LambdaQueryWrapper<Store> storeLambdaQueryWrapper = new LambdaQueryWrapper<>();
        storeLambdaQueryWrapper.eq(Store::getStoreNo, receiveOrderCommand.getStoreNo());
        Store store = storeService.getOne(storeLambdaQueryWrapper);
        if (store == null) {
            throw new JeecgBootException("门店号错误");
        }
        if (!store.getCustomerId().equals(customerId)) {
            throw new JeecgBootException("appid与store_no不匹配");
        }
        if (!store.getDelFlag()) {
            throw new JeecgBootException("门店已被删除");
        }

        OrderThirdOrder orderThirdOrder = new OrderThirdOrder();
        // Copies same-named properties from the command; customer and store ids are then set from
        // the lookups above.
        BeanUtils.copyProperties(receiveOrderCommand, orderThirdOrder);
        orderThirdOrder.setCustomerId(customerId);
        orderThirdOrder.setStoreId(store.getId());

        //发送事件
        ReceiveOrderEventCommand receiveOrderEventCommand = new ReceiveOrderEventCommand();
        receiveOrderEventCommand.setMessage(JSONObject.toJSONString(orderThirdOrder));
        receiveOrderEventCommand.setPlatformEnum(DeliveryDemandPlatformEnum.OPEN_WAIMAI);

        // The handler is called directly rather than through the producer; if it throws, the
        // OrderThird row below is never saved.
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.OPEN_WAIMAI).receiveOrder(receiveOrderEventCommand);

        orderThird = new OrderThird();
        orderThird.setAppid(appid);
        orderThird.setOutOrderNumber(receiveOrderCommand.getOutOrderNumber());
        orderThird.setExtend(receiveOrderCommand.getExtend());
        orderThird.setNotifyUrl(receiveOrderCommand.getNotifyUrl());
        orderThird.setType(OrderThirdType.RECEIVCE_ORDER.type);
        orderThird.setCreateTime(new Date());
        orderThird.setUpdateTime(new Date());
        orderThirdService.save(orderThird);
    }

    /**
     * Pages the unused coupon card batches of the appid's customer account, 20 per page, with the
     * page number passed through as given.
     */
    @Override
    public IPage<CouponCardBatchHasCouponVO> couponList(String appid, Integer page) {
        LambdaQueryWrapper<OpenApplication> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(OpenApplication::getAppid, appid);
        OpenApplication openApplication = openApplicationService.getOne(lambdaQueryWrapper);
        AccountCouponCardQuery query = new AccountCouponCardQuery();
        query.setId(openApplication.getCustomerId());
        query.setAccountType(AccountTypeEnum.CUSTOMER.value.byteValue());
        query.setStatus(CouponCardStatusEnum.NO_USE.value.byteValue());
        query.setPageNo(page);
        query.setPageSize(20);
        IPage<CouponCardBatchHasCouponVO> couponCardBatchHasCouponVOS = accountService.queryAccountHasCouponCardBatch(query);
        return couponCardBatchHasCouponVOS;
    }

    /**
     * Fixed schedule passed with every event callback to the notify service; each send starts at
     * index 0, the entry 10, and the list ends at 7200.
     */
    private static final ArrayList STRATEGY_LEVEL = new ArrayList() {
        {
            // 10 20 60 120 300 600 900 1800 3600 7200
            this.add(10);
            this.add(20);
            this.add(60);
            this.add(120);
            this.add(300);
            this.add(600);
            this.add(900);
            this.add(1800);
            this.add(3600);
            this.add(7200);
        }
    };

    /**
     * Pushes a DONE callback to the outside application's notify URL. The command's delivery order
     * number is looked up as a customer order number. When the customer has no open application or
     * the order has no OrderThird row, the event is logged and dropped.
     */
    @Override
    public void doneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(doneOrderEventCommand.getDeliveryOrderNumber());
        // Looked up by customer, so the OrderThird row is searched only under the appid of the
        // application found here.
        OpenApplication openApplication = openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (openApplication == null) {
            log.info("未创建应用");
            return;
        }

        OrderThird orderThird = getOrderThird(openApplication.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }

        // Delivery order of the capacity that took the order; when none is found the platform
        // order number is left out of the callback.
        DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(customerOrder.getOrderNo(), customerOrder.getDistributionPlatformId());

        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(openApplication.getAppid());
        // Every event callback in this class sends code 0.
        thirdOrderCallbackVO.setCode("0");
        thirdOrderCallbackVO.setOrderNumber(customerOrder.getOrderNo());
        thirdOrderCallbackVO.setOutOrderNumber(orderThird.getOutOrderNumber());
        if (deliveryOrder != null) {
            thirdOrderCallbackVO.setPlatOrderNumber(deliveryOrder.getPlatOrderNo());
        }
        thirdOrderCallbackVO.setCapacityId(customerOrder.getDistributionPlatformId());
        thirdOrderCallbackVO.setType(ThirdNotifyEnum.DONE.code);
        thirdOrderCallbackVO.setExtend(orderThird.getExtend());

        // The callback is serialized and parsed back into a JSONObject before its sign is set, so
        // the signature covers every other non-null field. fastjson leaves null fields out by
        // default, so unset fields are neither signed nor sent.
        String string = JSON.toJSONString(thirdOrderCallbackVO);
        JSONObject jsonObject = JSON.parseObject(string);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, openApplication.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        sendInformCommand.setNextIndex(0);
        // Serialized again after the sign is set, so the payload holds the signed fields plus
        // sign; building the parameter before setSign would send it without a signature.
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        // nextIndex 0 makes the notify service start at the first entry of STRATEGY_LEVEL.
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);

        sendInformService.sendInform(sendInformCommand);
    }

    /**
     * Pushes a CANCEL callback built and signed like doneOrderEvent's, but no delivery order is
     * looked up, so no platform order number is sent.
     */
    @Override
    public void cancelOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(cancelSendOrderEventCommand.getDeliveryOrderNumber());
        OpenApplication openApplication = openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (openApplication == null) {
            log.info("未创建应用");
            return;
        }

        OrderThird orderThird = getOrderThird(openApplication.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }

        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(openApplication.getAppid());
        thirdOrderCallbackVO.setCode("0");
        thirdOrderCallbackVO.setOrderNumber(customerOrder.getOrderNo());
        thirdOrderCallbackVO.setOutOrderNumber(orderThird.getOutOrderNumber());
        thirdOrderCallbackVO.setCapacityId(customerOrder.getDistributionPlatformId());
        thirdOrderCallbackVO.setType(ThirdNotifyEnum.CANCEL.code);
        thirdOrderCallbackVO.setExtend(orderThird.getExtend());

        String string = JSON.toJSONString(thirdOrderCallbackVO);
        JSONObject jsonObject = JSON.parseObject(string);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, openApplication.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        sendInformCommand.setNextIndex(0);
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);

        sendInformService.sendInform(sendInformCommand);
    }

    /**
     * Pushes a RIDERTRANSFER callback carrying the new dispatcher name and phone from the command;
     * the lookups, signing and sending match doneOrderEvent.
     */
    @Override
    public void riderTransferEvent(RiderTransferOrderCommand riderTransferOrderCommand) {
        CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(riderTransferOrderCommand.getDeliveryOrderNumber());
        OpenApplication openApplication = openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (openApplication == null) {
            log.info("未创建应用");
            return;
        }

        OrderThird orderThird = getOrderThird(openApplication.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }

        DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(customerOrder.getOrderNo(), customerOrder.getDistributionPlatformId());

        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(openApplication.getAppid());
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

        String string = JSON.toJSONString(thirdOrderCallbackVO);
        JSONObject jsonObject = JSON.parseObject(string);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, openApplication.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        sendInformCommand.setNextIndex(0);
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);

        sendInformService.sendInform(sendInformCommand);
    }

    /**
     * Pushes a callback whose type comes from the caller's thirdNotifyEnum, so one method serves
     * several delivery status changes. To the fields doneOrderEvent sends it adds dispatcher name
     * and phone, distance, dispatcher fee and service fee from the command.
     */
    @Override
    public void deliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand, ThirdNotifyEnum thirdNotifyEnum) {
        CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(deliveryOrderEventCommand.getDeliveryOrderNumber());
        OpenApplication openApplication = openApplicationService.getOpenApplicationByCustomerId(customerOrder.getCustomerId());
        if (openApplication == null) {
            log.info("未创建应用");
            return;
        }

        OrderThird orderThird = getOrderThird(openApplication.getAppid(), customerOrder.getOrderNo(), null);
        if (orderThird == null) {
            log.info("非第三方订单");
            return;
        }

        DeliveryOrder deliveryOrder = deliveryOrderService.selectDeliveryOrderByOrderNoAndCapacityId(customerOrder.getOrderNo(), customerOrder.getDistributionPlatformId());

        ThirdOrderCallbackVO thirdOrderCallbackVO = new ThirdOrderCallbackVO();
        thirdOrderCallbackVO.setAppid(openApplication.getAppid());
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
        // Distance is sent as a string; a null distance stays null and, like other null fields, is
        // left out of the signed payload.
        thirdOrderCallbackVO.setDistance(deliveryOrderEventCommand.getDistance() == null ? null : String.valueOf(deliveryOrderEventCommand.getDistance()));
        thirdOrderCallbackVO.setDispatcherFee(deliveryOrderEventCommand.getDispatcherFee());
        thirdOrderCallbackVO.setServiceFee(deliveryOrderEventCommand.getServiceFee());
        thirdOrderCallbackVO.setExtend(orderThird.getExtend());

        String string = JSON.toJSONString(thirdOrderCallbackVO);
        JSONObject jsonObject = JSON.parseObject(string);
        thirdOrderCallbackVO.setSign(SignatureUtils.sign(jsonObject, openApplication.getSecret()));

        SendInformCommand sendInformCommand = new SendInformCommand();
        sendInformCommand.setSendUrl(orderThird.getNotifyUrl());
        sendInformCommand.setFormatType(FormatEnum.JSON.type);
        sendInformCommand.setNextIndex(0);
        sendInformCommand.setParameter(JSON.toJSONString(thirdOrderCallbackVO));
        sendInformCommand.setStrategyLevel(STRATEGY_LEVEL);

        sendInformService.sendInform(sendInformCommand);
    }

    @Override
    public void bindOutOrderNumberAndOrderNumber(Long customerId, String outOrderNumber, String orderNumber) {
        LambdaQueryWrapper<OpenApplication> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(OpenApplication::getCustomerId, customerId);
        OpenApplication openApplication = openApplicationService.getOne(lambdaQueryWrapper);
        // A missing application or OrderThird row fails the Spring assertion with
        // IllegalArgumentException. Only rows of type RECEIVCE_ORDER get the platform order
        // number; rows of any other type are left unchanged without error.
        Assert.notNull(openApplication, "openApplication is null");
        OrderThird orderThird = getOrderThird(openApplication.getAppid(), null, outOrderNumber);
        Assert.notNull(orderThird, "订单未找到");
        if (OrderThirdType.RECEIVCE_ORDER.type.equals(orderThird.getType())) {
            orderThird.setOrderNumber(orderNumber);
            orderThird.setUpdateTime(new Date());
            orderThirdService.updateById(orderThird);
        }
    }

    /**
     * Finds one OrderThird row of the appid by platform order number when that is non-blank,
     * otherwise by outside order number, and throws when both are blank. When both are given the
     * outside number is ignored. Returns null when no row matches.
     */
    private OrderThird getOrderThird(String appid, String orderNumber, String outOrderNumber) {
        LambdaQueryWrapper<OrderThird> orderThirdLambdaQueryWrapper = new LambdaQueryWrapper<>();
        orderThirdLambdaQueryWrapper.eq(OrderThird::getAppid, appid);
        if (StringUtils.isNotBlank(orderNumber)) {
            orderThirdLambdaQueryWrapper.eq(OrderThird::getOrderNumber, orderNumber);
        } else if (StringUtils.isNotBlank(outOrderNumber)) {
            orderThirdLambdaQueryWrapper.eq(OrderThird::getOutOrderNumber, outOrderNumber);
        } else {
            throw new JeecgBootException("订单号和外部订单号必须传入一个");
        }
        OrderThird orderThird = orderThirdService.getOne(orderThirdLambdaQueryWrapper);
        return orderThird;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and requires it to lie strictly after now. A blank
     * string throws with the caller's message, an unparsable one is logged and throws a format
     * error, and a time equal to or before now throws as already past.
     */
    private Date parseAndValidDate(String str, String message) {
        if (StringUtils.isBlank(str)) {
            throw new JeecgBootException(message);
        }

        Date date;
        try {
            date = DateUtils.parseDate(str, new String[]{"yyyy-MM-dd HH:mm:ss"});
        } catch (ParseException e) {
            log.error("日期转换异常：" + str, e);
            throw new JeecgBootException("时间格式错误");
        }

        if ((date.getTime() - System.currentTimeMillis()) <= 0) {
            throw new JeecgBootException("传入时间已超过当前时间，请重新下单");
        }
        return date;
    }

    /**
     * Rejects an outside order number already bound to a live platform order. It returns quietly
     * when no row exists or the row has no order number yet, as for a receiveOrder row before
     * binding. It also returns when the bound order is not found or is in error or cancelled
     * status, so a number whose earlier order was cancelled can be priced and ordered again.
     */
    private void checkOutOrderNumber(String appid, String outOrderNumber) {
        OrderThird orderThird = getOrderThird(appid, null, outOrderNumber);
        if (orderThird == null) {
            return;
        }
        if (StringUtils.isBlank(orderThird.getOrderNumber())) {
            return;
        }

        CustomerOrder customerOrder = customerOrderService.selectCustomerOrderByOrderNo(orderThird.getOrderNumber());
        if (customerOrder != null) {
            if (CustomerOrderStatusEnum.ERROR_ORDER.value.equals(customerOrder.getStatus()) || CustomerOrderStatusEnum.CANCELLED.value.equals(customerOrder.getStatus())) {
                return;
            }
            throw new JeecgBootException("订单号重复");
        }
    }
}
