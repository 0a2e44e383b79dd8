/*
 * Handles food-delivery orders pushed in through the open API, all stored as OrderOneTouch records
 * under the OPEN_WAIMAI platform value. receiveOrder only queues the event on a message topic, and
 * execReceiveOrderEvent and execCancelOrderEvent pass events on to the shared receive and cancel
 * services. Other callbacks move the record's status: confirmOrder takes STATUS_0 to STATUS_1,
 * sendOrder creates the internal delivery order and sets STATUS_2, execDoneOrderEvent sets
 * STATUS_3, and execCancelSendOrderEvent sets STATUS_1 again. transOrderOneTouchInfo builds a
 * display object from the stored record, the store, its send setting and map lookups. Store
 * binding and several event hooks do no work and only acknowledge.
 */
package com.brivitra.karoo.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.SssOpenApiOrderTypeEnum;
import com.brivitra.karoo.customer.command.PrinterTemplate;
import com.brivitra.karoo.customer.command.QueryDishCommand;
import com.brivitra.karoo.customer.entity.Dish;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.command.customerOrder.SaveOneTouchOrderCommand;
import com.brivitra.karoo.order.command.onetouch.CancelOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.CancelSendOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.ConfirmOrderCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryDemandPlatformUnBindCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.DispatcherLocationCommand;
import com.brivitra.karoo.order.command.onetouch.DoneOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.OrderSuccessCommand;
import com.brivitra.karoo.order.command.onetouch.OrderThirdOrder;
import com.brivitra.karoo.order.command.onetouch.ReceiveOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.RiderTransferOrderCommand;
import com.brivitra.karoo.order.command.onetouch.StoreBindEventCommand;
import com.brivitra.karoo.order.command.onetouch.StoreUnBindEventCommand;
import com.brivitra.karoo.order.command.onetouch.WaiMaiConfirmOrderCommand;
import com.brivitra.karoo.order.entity.DeliveryDemandPlatform;
import com.brivitra.karoo.order.entity.OneTouchSendSetting;
import com.brivitra.karoo.order.entity.OrderOneTouch;
import com.brivitra.karoo.order.model.CartGroups;
import com.brivitra.karoo.order.model.OneTouchSendRule;
import com.brivitra.karoo.order.query.AddressQuery;
import com.brivitra.karoo.order.service.DeliveryDemandService;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.order.service.IOneTouchSendSettingService;
import com.brivitra.karoo.order.service.IOrderOneTouchService;
import com.brivitra.karoo.order.service.IOrderThirdService;
import com.brivitra.karoo.order.service.waimaiplatform.AbstractWaimaiPlatFormService;
import com.brivitra.karoo.order.service.waimaiplatform.BaseWaimaiCommand;
import com.brivitra.karoo.order.service.waimaiplatform.cancelorder.SssOpenApiWaimaiPlatFormCancelOrderServiceImpl;
import com.brivitra.karoo.order.service.waimaiplatform.receiveorder.SssOpenApiWaimaiPlatFormReceiveOrderServiceImpl;
import com.brivitra.karoo.order.vo.OrderOneTouchBaseVO;
import com.brivitra.karoo.order.vo.OrderOneTouchVO;
import com.brivitra.karoo.system.sal.AutoNaviMapApi;
import com.brivitra.karoo.system.service.ILbsRegionService;
import com.brivitra.karoo.system.vo.LocationVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.exception.WaiMaiException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service("sssOpenApiDeliveryWaiMaiDemandOrderService")
public class SssOpenApiDeliveryWaiMaiDemandOrderServiceImpl extends AbstractWaimaiPlatFormService implements DeliveryDemandService {

    private static final Logger log = LoggerFactory.getLogger(SssOpenApiDeliveryWaiMaiDemandOrderServiceImpl.class);
    @Autowired
    private IDeliveryDemandPlatformService iDeliveryDemandPlatformService;
    @Autowired
    private ILbsRegionService iLbsRegionService;
    @Autowired
    private ICustomerOrderService iCustomerOrderService;
    @Autowired
    private CapacityCategoryCommonMapper iCapacityCategoryCommonMapper;

    @Autowired
    private SssOpenApiWaimaiPlatFormCancelOrderServiceImpl cancelOrderService;
    @Autowired
    private SssOpenApiWaimaiPlatFormReceiveOrderServiceImpl receiveOrderService;
    @Autowired
    private IStoreService iStoreService;
    @Autowired
    private IOneTouchSendSettingService iOneTouchSendSettingService;
    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;
    @Autowired
    private IOrderThirdService orderThirdService;

    /**
     * Injected only when a bean with this name exists, so the field can stay null; receiveOrder
     * needs the bean to be present.
     */
    @Autowired(required = false)
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;

    @Value("${dispatcher.location.timeout:}")
    private Long timeOut;

    /**
     * Reply body for store bind and unbind callbacks; the order callbacks reply with OK instead.
     */
    private static final String SUCCESS = "success";
    private static final String OK = "OK";

    /**
     * This platform produces no bind URL, so callers get null here and from getUnBindUrl.
     */
    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        return null;
    }

    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand mtWaimaiBindCommand) {
        return null;
    }

    /**
     * Bind and unbind callbacks only acknowledge with SUCCESS; they touch no store data.
     */
    @Override
    public Object bindStore(StoreBindEventCommand bindEventCommand) {
        return SUCCESS;
    }

    @Override
    public Object unBindStore(StoreUnBindEventCommand storeUnBindEventCommand) {
        return SUCCESS;
    }

    /**
     * Only publishes the raw event to TOPIC_DELIVERY_DEMAND with the receive-order tag and replies
     * OK at once. The order is not stored here; execReceiveOrderEvent is the method in this class
     * that does the receive work.
     */
    @Override
    public Object receiveOrder(ReceiveOrderEventCommand receiveOrderEventCommand) {
        receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_RECEIVE_ORDER", receiveOrderEventCommand);
        return OK;
    }

    /**
     * Order-success, confirm and cancel callbacks reply OK without doing anything; cancel work is
     * done in execCancelOrderEvent.
     */
    @Override
    public Object orderSuccess(OrderSuccessCommand orderSuccessCommand) {
        return OK;
    }

    @Override
    public Object waiMaiConfirmOrder(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        return OK;
    }

    @Override
    public Object cancelOrder(CancelOrderEventCommand cancelOrderEventCommand) {
        return OK;
    }

    /**
     * Rider transfers are ignored for this platform.
     */
    @Override
    public void riderTransferOrder(RiderTransferOrderCommand waiMaiRiderTransferOrderCommand) {

    }

    /**
     * The store, order-success, delivery, rider-location and confirm events that follow have empty
     * bodies, so each of them does nothing.
     */
    @Override
    public void bindStoreEvent(StoreBindEventCommand storeBindEventCommand) {
    }

    @Override
    public void unBindStoreEvent(StoreUnBindEventCommand storeUnBindEventCommand) {
    }

    @Override
    public void execOrderSuccessEvent(OrderSuccessCommand orderSuccessCommand) {

    }

    @Override
    public void execDeliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand) {

    }

    @Override
    public void execDispatcherLocationEvent(DispatcherLocationCommand dispatcherLocationCommand) {

    }

    @Override
    public void execWaiMaiConfirmOrderEvent(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
    }

    /**
     * Passes the cancel event to the shared cancel service. Only WaiMaiException is caught,
     * printed and swallowed, so the caller sees no error for it. Any other runtime exception still
     * reaches the caller.
     */
    @Override
    public void execCancelOrderEvent(CancelOrderEventCommand cancelOrderEventCommand) {
        try {
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();
            // Copies properties with matching names and compatible types into the
            // BaseWaimaiCommand that the cancel service accepts; properties the event lacks stay
            // unset.
            BeanUtils.copyProperties(cancelOrderEventCommand, baseWaimaiCommand);
            cancelOrderService.cancelOrderProcess(baseWaimaiCommand);
        } catch (WaiMaiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as execCancelOrderEvent, but for the receive service: copy into a
     * BaseWaimaiCommand, then print and swallow only WaiMaiException.
     */
    @Override
    public void execReceiveOrderEvent(ReceiveOrderEventCommand receiveOrderEventCommand) {
        try {
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();
            BeanUtils.copyProperties(receiveOrderEventCommand, baseWaimaiCommand);
            receiveOrderService.receiveOrderProcess(baseWaimaiCommand);
        } catch (WaiMaiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the record by delivery order number, passed as getOrder's last argument. A missing
     * order is logged and ignored rather than thrown. The found record is set back to STATUS_1,
     * the status confirmOrder gives an accepted order.
     */
    @Override
    public void execCancelSendOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        List<OrderOneTouch> list = getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value, null, null, cancelSendOrderEventCommand.getDeliveryOrderNumber());
        if (CollectionUtils.isEmpty(list)) {
            log.error("【开放接口推送的外卖订单】无此订单,外卖订单号：{}", cancelSendOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        // Only the first match is updated if the lookup returns more than one record.
        OrderOneTouch orderOneTouch = list.get(0);
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * Marks the order finished: STATUS_3, with the end time and update time set to now. A missing
     * order is only logged.
     */
    @Override
    public void execDoneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        List<OrderOneTouch> list = getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value, null, null, doneOrderEventCommand.getDeliveryOrderNumber());
        if (CollectionUtils.isEmpty(list)) {
            log.error("【开放接口推送的外卖订单】无此订单,外卖订单号：{}", doneOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = list.get(0);
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * Unlike the event handlers, this looks the order up by the platform's out-order number and
     * throws JeecgBootException when none is found.
     */
    @Override
    public void confirmOrder(ConfirmOrderCommand confirmOrderCommand) {
        log.info("【开放接口推送的外卖订单】开始确认订单：{}", JSON.toJSONString(confirmOrderCommand));
        List<OrderOneTouch> list = getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value, null, confirmOrderCommand.getOutOrderNumber(), null);
        if (CollectionUtils.isEmpty(list)) {
            throw new JeecgBootException("【开放接口推送的外卖订单】无此订单");
        }
        OrderOneTouch orderOneTouch = list.get(0);
        // Only an order still in STATUS_0 is accepted. Any other status is logged and the call
        // returns with no change, so a repeated confirm leaves the first receive time in place.
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            log.info("【开放接口推送的外卖订单】不是待接单状态：{}", JSON.toJSONString(orderOneTouch));
            return;
        }
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * Turns a stored order into an internal delivery order. It parses the stored platform payload,
     * loads the store and works out the pickup time from the send rule. It then builds the command
     * with addresses and weight, creates the delivery order, saves the returned number on the
     * record with STATUS_2, and binds the out-order number to it.
     */
    @Override
    public void sendOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule) {
        log.info("【开放接口推送的外卖订单】开始准备发单");

        // receiveData holds the platform order as JSON; it is parsed back to get the goods groups,
        // appointment data, remark and receiver details.
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(orderOneTouch.getReceiveData(), OrderThirdOrder.class);
        // 获取门店信息
        Store store = iStoreService.getById(orderOneTouch.getStoreId());

        SaveOneTouchOrderCommand saveOneTouchOrderCommand = new SaveOneTouchOrderCommand();
        saveOneTouchOrderCommand.setModel(oneTouchSendRule.getModel());
        saveOneTouchOrderCommand.setCustomerId(store.getCustomerId());
        saveOneTouchOrderCommand.setOutOrderId(orderOneTouch.getOutOrderNumber());
        // A planned order is picked up beforeOrderAppointment minutes before its appointment:
        // 12:30 with a rule of 15 gives 12:15. Any other order goes afterOrderSend minutes from
        // now: 10:00 with 5 gives 10:05. DateUtils.addMinutes returns a new Date and leaves its
        // input unchanged.
        Date appointmentTime;
        if (SssOpenApiOrderTypeEnum.PLAN.value.equals(orderThirdOrder.getIzAppointment())) {
            int beforeOrderAppointment = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule)) {
                beforeOrderAppointment = oneTouchSendRule.getBeforeOrderAppointment();
            }
            log.info("【开放接口推送的外卖订单】这是预约单，所以预约时间有意义。");
            // The appointment time arrives as a string and is converted by the inherited
            // strToDateLong.
            Date planTime = strToDateLong(orderThirdOrder.getAppointmentTime());
             appointmentTime = DateUtils.addMinutes(planTime,-beforeOrderAppointment);
        } else {
            int afterOrderSend = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule)) {
                afterOrderSend = oneTouchSendRule.getAfterOrderSend();
            }
            Date nowDate = new Date();
            appointmentTime = DateUtils.addMinutes(nowDate,afterOrderSend);
        }
        saveOneTouchOrderCommand.setAppointmentTime(appointmentTime);
        saveOneTouchOrderCommand.setGoodsTypeId(store.getItemInfoId());
        // The platform's goods groups are converted to CartGroups only to compute the order
        // weight.
        List<CartGroups> cartGroups = sssOpenApiTransPockList(orderThirdOrder.getGroups());
        saveOneTouchOrderCommand.setWeight(calWeight(cartGroups));
        saveOneTouchOrderCommand.setStoreId(store.getId());
        saveOneTouchOrderCommand.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        saveOneTouchOrderCommand.setPickUpNumber(orderOneTouch.getPickUpNumber());
        saveOneTouchOrderCommand.setRemark(orderThirdOrder.getRemark());
        String lng = orderThirdOrder.getReceiverLongitude();
        String lat = orderThirdOrder.getReceiverLatitude();
        // Reverse-geocodes the receiver coordinates through the AutoNavi map API. The returned
        // adcode is then mapped to this system's own region code for the receiver address.
        LocationVO location = AutoNaviMapApi.getLocation(lng, lat);
        String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
        // The receiver address is passed an empty string in the house-number position, since only
        // a single address line comes from the order.
        saveOneTouchOrderCommand.setReceiveAddressInfo(createAddress(lng, lat, localCodeByGaoDeCode, orderThirdOrder.getReceiverAddress(), "", orderThirdOrder.getReceiverName(), orderThirdOrder.getReceiverPhone()));
        // The sender address comes wholly from the store record, with the store's code in the
        // region-code position.
        saveOneTouchOrderCommand.setSendAddressInfo(createAddress(store.getLongitude(), store.getLatitude(), store.getCode(), store.getPosition(), store.getHouseNum(), store.getContactName(), store.getContactPhone()));

        log.info("=========================【开放接口推送的外卖订单】开始调用下单接口:{}========================", saveOneTouchOrderCommand);

        // Creates the delivery order and returns its delivery order number, which is stored on the
        // record and bound to the out-order number below.
        String deliveryNumber = iCustomerOrderService.saveOneTouchOrder(saveOneTouchOrderCommand);

        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(deliveryNumber);
        orderOneTouch.setUpdateTime(new Date());
        // STATUS_2 marks the order as sent. The record is updated only after the delivery order
        // has been created.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);
        log.info("【开放接口推送的外卖订单】调用内部配送单成功！！开始更新数据库记录！！！");
        iOrderOneTouchService.updateById(orderOneTouch);
        // 绑定外卖单号与配送单号
        orderThirdService.bindOutOrderNumberAndOrderNumber(orderOneTouch.getCustomerId(), orderOneTouch.getOutOrderNumber(), deliveryNumber);
    }

    /**
     * Builds the display object for one order from four sources: the stored record, its parsed
     * platform payload, the store and category rows, and map lookups for city names. It also works
     * out the expected pickup time the same way sendOrder does, but from the store's saved send
     * setting.
     */
    @Override
    public OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO OrderOneTouchVO) {
        Store store = iStoreService.getById(OrderOneTouchVO.getStoreId());
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(OrderOneTouchVO.getReceiveData(), OrderThirdOrder.class);
        OrderOneTouchBaseVO orderOneTouchBaseVO = new OrderOneTouchBaseVO();
        orderOneTouchBaseVO.setId(OrderOneTouchVO.getId());
        orderOneTouchBaseVO.setDeliveryDemandPlatform(OrderOneTouchVO.getDeliveryDemandPlatformId());
        // The platform name comes from the enum entry whose value matches the record's platform
        // id.
        orderOneTouchBaseVO.setPlatformName(DeliveryDemandPlatformEnum.getByValue(OrderOneTouchVO.getDeliveryDemandPlatformId()).name);
        orderOneTouchBaseVO.setStoreName(store.getStoreName());
        orderOneTouchBaseVO.setPickUpNumber(OrderOneTouchVO.getPickUpNumber());
        orderOneTouchBaseVO.setRecipientAddress(OrderOneTouchVO.getAddress());
        orderOneTouchBaseVO.setRecipientName(OrderOneTouchVO.getReceiveName());
        // The recipient phone is wrapped in a one-element list because the view holds a list of
        // phones.
        List<String> phoneList = new ArrayList<>();
        phoneList.add(orderThirdOrder.getReceiverPhone());
        orderOneTouchBaseVO.setRecipientPhone(phoneList);
        // A null or empty description is shown as an empty string.
        orderOneTouchBaseVO.setDesc(StringUtils.isEmpty(OrderOneTouchVO.getDescription()) ? "" : OrderOneTouchVO.getDescription());
        List<CartGroups> cartGroups = sssOpenApiTransPockList(orderThirdOrder.getGroups());
        orderOneTouchBaseVO.setCartGroupsList(cartGroups);
        // Missing original or total amounts are shown as zero.
        orderOneTouchBaseVO.setOriginalPrice(ObjectUtils.isEmpty(orderThirdOrder.getOriginalAmount()) ? BigDecimal.ZERO : orderThirdOrder.getOriginalAmount());
        orderOneTouchBaseVO.setTotalPrice(ObjectUtils.isEmpty(orderThirdOrder.getTotalAmount()) ? BigDecimal.ZERO : orderThirdOrder.getTotalAmount());
        // Each time present on the record is given in epoch milliseconds; a null time leaves that
        // field unset.
        if (!ObjectUtils.isEmpty(OrderOneTouchVO.getOrderTime())) {
            orderOneTouchBaseVO.setOrderTime(OrderOneTouchVO.getOrderTime().getTime());
        }
        if (!ObjectUtils.isEmpty(OrderOneTouchVO.getReceiveTime())) {
            orderOneTouchBaseVO.setReceiveTime(OrderOneTouchVO.getReceiveTime().getTime());
        }
        if (!ObjectUtils.isEmpty(OrderOneTouchVO.getSendTime())) {
            orderOneTouchBaseVO.setSendTime(OrderOneTouchVO.getSendTime().getTime());
        }
        if (!ObjectUtils.isEmpty(OrderOneTouchVO.getExpectedDeliveryTime())) {
            orderOneTouchBaseVO.setExpectedDeliveryTime(OrderOneTouchVO.getExpectedDeliveryTime().getTime());
        }
        if (!ObjectUtils.isEmpty(OrderOneTouchVO.getEndTime())) {
            orderOneTouchBaseVO.setEndTime(OrderOneTouchVO.getEndTime().getTime());
        }
        orderOneTouchBaseVO.setStatus(OrderOneTouchVO.getStatus());
        orderOneTouchBaseVO.setOutOrderNumber(OrderOneTouchVO.getOutOrderNumber());
        // The platform row supplies the icon image shown with the order.
        DeliveryDemandPlatform platform = iDeliveryDemandPlatformService.getById(OrderOneTouchVO.getDeliveryDemandPlatformId());
        orderOneTouchBaseVO.setImage(platform.getImage());
        orderOneTouchBaseVO.setIzDelivery(OrderOneTouchVO.getIzDelivery());
        AddressQuery sendAdd = JSONObject.parseObject(OrderOneTouchVO.getSendAddress(), AddressQuery.class);
        orderOneTouchBaseVO.setSendAddressQuery(sendAdd);
        // The shipping address and receiver city are filled only when izDelivery equals YES;
        // otherwise both stay unset.
        if (IzDeliveryEnum.YES.value.equals(OrderOneTouchVO.getIzDelivery())) {
            AddressQuery shippingAdd = JSONObject.parseObject(OrderOneTouchVO.getReceiveAddress(), AddressQuery.class);
            String lon = shippingAdd.getLongitude();
            String lat = shippingAdd.getLatitude();
            shippingAdd.setLongitude(lon);
            shippingAdd.setLatitude(lat);
            LocationVO location = AutoNaviMapApi.getLocation(lon, lat);
            orderOneTouchBaseVO.setShippingAddressQuery(shippingAdd);
            orderOneTouchBaseVO.setReceiverCityName(location.getCity());
        }
        // The goods category is found through the store's item-info id, the same id sendOrder uses
        // as the goods type.
        CapacityCategoryCommon capacityCategoryCommon = iCapacityCategoryCommonMapper.selectById(store.getItemInfoId());
        orderOneTouchBaseVO.setCategoryName(capacityCategoryCommon.getCategoryName());
        orderOneTouchBaseVO.setSendName(store.getContactName());
        orderOneTouchBaseVO.setCustomerId(store.getCustomerId());
        orderOneTouchBaseVO.setStoreId(store.getId());
        orderOneTouchBaseVO.setSendAddress(store.getPosition());
        orderOneTouchBaseVO.setSendHouseNum(store.getHouseNum());
        orderOneTouchBaseVO.setSendPhone(store.getContactPhone());
        orderOneTouchBaseVO.setCategoryId(store.getItemInfoId());
        orderOneTouchBaseVO.setGoodsWeight(calWeight(cartGroups));

        // The map keys are database column names, which MyBatis-Plus listByMap matches with
        // equality. The first matching setting supplies the send rule.
        Map<String, Object> settingMap = new HashMap<>();
        settingMap.put("customer_id", store.getCustomerId());
        settingMap.put("store_id", store.getId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);
        // Same pickup-time rule as sendOrder. Here, though, an empty setting list or a null rule
        // field counts as 0 minutes. For example, a planned order at 12:30 with no saved setting
        // gives 12:30.
        Date appointmentTime;
        if (SssOpenApiOrderTypeEnum.PLAN.value.equals(orderThirdOrder.getIzAppointment())) {
            int beforeOrderAppointment = 0;
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                beforeOrderAppointment = ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment()) ? 0 : oneTouchSendRule.getBeforeOrderAppointment().intValue();
            }
            log.info("【开放接口推送的外卖订单】这是预约单，所以预约时间有意义。");
            Date planTime = strToDateLong(orderThirdOrder.getAppointmentTime());
            appointmentTime = DateUtils.addMinutes(planTime,-beforeOrderAppointment);
        } else {
            int afterOrderSend = 0;
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                afterOrderSend = ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend()) ? 0 : oneTouchSendRule.getAfterOrderSend().intValue();
            }
            Date nowDate = new Date();
            appointmentTime = DateUtils.addMinutes(nowDate,afterOrderSend);
        }
        // The expected pickup time is given in epoch milliseconds.
        orderOneTouchBaseVO.setExpectedPickupTime(appointmentTime.getTime());
        // The sender city is found by reverse-geocoding the store's coordinates.
        LocationVO sendLocation = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
        orderOneTouchBaseVO.setSendCityName(sendLocation.getCity());
        // The tip is set to zero for this platform.
        orderOneTouchBaseVO.setTipAmount(BigDecimal.ZERO);
        orderOneTouchBaseVO.setOutOrderNumber(OrderOneTouchVO.getOutOrderNumber());
        return orderOneTouchBaseVO;
    }

    /**
     * Dish lookup is not offered for this platform; callers get null.
     */
    @Override
    public List<Dish> queryDishByPlat(QueryDishCommand queryDishCommand) {
        return null;
    }

    /**
     * The print ticket is built by the inherited open-API ticket converter from the stored order.
     */
    @Override
    public PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch) {
        return commonSssOpenApiConvertPrintTicket(orderOneTouch);
    }
}
