/*
 * Bridges orders pushed in through an open API into the one-touch delivery flow, as one
 * implementation of DeliveryDemandService. Many contract methods are stubs that return null,
 * "success" or "OK", or do nothing. Received orders are published to a message topic. The
 * exec*Event consumers either copy the command into a BaseWaimaiCommand for a dedicated receive or
 * cancel processor, or look up the matching OrderOneTouch record and change its status.
 * confirmOrder moves a record from STATUS_0 to STATUS_1, sendOrder places an internal delivery
 * order and sets STATUS_2, and the done event sets STATUS_3. transOrderOneTouchInfo builds a
 * display view from the record, its store, platform and send settings.
 */
package com.brivitra.karoo.takeaway.platform.openapplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.SssOpenApiOrderTypeEnum;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.model.QueryDishCommand;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.openapplication.model.OrderThirdOrder;
import com.brivitra.karoo.openapplication.service.IOrderThirdService;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.takeaway.entity.DeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OneTouchSendRule;
import com.brivitra.karoo.takeaway.model.OrderOneTouchBaseVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchVO;
import com.brivitra.karoo.takeaway.model.SaveOneTouchOrderCommand;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandService;
import com.brivitra.karoo.takeaway.platform.model.CancelOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformUnBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DispatcherLocationCommand;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.GoodsUtils;
import com.brivitra.karoo.takeaway.platform.model.OrderSuccessCommand;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreUnBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.WaiMaiConfirmOrderCommand;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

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

/**
 * Registered under an explicit bean name, so any lookup by name must use this exact string rather
 * than the default derived from the class name.
 */
@Service("sssOpenApiDeliveryWaiMaiDemandOrderService")
public class SssOpenApiDeliveryWaiMaiDemandOrderServiceImpl implements DeliveryDemandService {

    private static final Logger log = LoggerFactory.getLogger(SssOpenApiDeliveryWaiMaiDemandOrderServiceImpl.class);

    @Autowired
    private IDeliveryDemandPlatformService iDeliveryDemandPlatformService;
    @Autowired
    private ILbsRegionService iLbsRegionService;
    @Autowired
    private ICustomerOrderService iCustomerOrderService;
    @Autowired
    private CapacityCategoryCommonMapper iCapacityCategoryCommonMapper;
    /**
     * The cancel and receive processors are injected by their concrete classes, and the two
     * exec*Event methods below delegate their real work to them.
     */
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
     * Injected only when a bean with this qualifier exists; receiveOrder is the only method here
     * that uses it.
     */
    @Autowired(required = false)
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;

    @Value("${dispatcher.location.timeout:}")
    private Long timeOut;

    /**
     * Returned by the store bind and unbind acknowledgments.
     */
    private static final String SUCCESS = "success";
    /**
     * Returned by the order-related acknowledgments: receive, order success, takeaway confirm and
     * cancel.
     */
    private static final String OK = "OK";

    /**			实现基类接口
     --------------------------------------------------------------**/
    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        // No bind URL is produced for this platform, so callers get null; getUnBindUrl behaves the
        // same way.
        return null;
    }

    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {
        return null;
    }

    @Override
    public Object bindStore(StoreBindEventCommand storeBindEventCommand) {
        return SUCCESS;
    }

    @Override
    public Object unBindStore(StoreUnBindEventCommand storeUnBindEventCommand) {
        return SUCCESS;
    }

    @Override
    public Object receiveOrder(ReceiveOrderEventCommand receiveOrderEventCommand) {

        // Handling is deferred: the command is published on TOPIC_DELIVERY_DEMAND with tag
        // TAGS_RECEIVE_ORDER, and OK is returned right away without processing the order here.
        receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND",
                "TAGS_RECEIVE_ORDER", receiveOrderEventCommand);

        return OK;
    }

    @Override
    public Object orderSuccess(OrderSuccessCommand orderSuccessCommand) {
        // The success, takeaway-confirm and cancel pushes are acknowledged with OK and not acted
        // on in this class.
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

    @Override
    public void riderTransferOrder(RiderTransferOrderCommand riderTransferOrderCommand) {

    }

    /**			-------------------------------------------------------------------------
     * 防腐层消费方法
     */


    @Override
    public void bindStoreEvent(StoreBindEventCommand storeBindEventCommand) {

    }

    @Override
    public void unBindStoreEvent(StoreUnBindEventCommand storeUnBindEventCommand) {

    }

    /**
     * This event handler and the others with empty bodies are no-ops for this platform.
     */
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

    @Override
    public void execCancelOrderEvent(CancelOrderEventCommand cancelOrderEventCommand) {

        // Spring BeanUtils copies only properties with matching names and types into the base
        // command the processor accepts, so any fields found only on the event command are
        // dropped.
        try {
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();
            BeanUtils.copyProperties(cancelOrderEventCommand,baseWaimaiCommand);
            cancelOrderService.cancelOrderProcess(baseWaimaiCommand);
        } catch (WaiMaiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execReceiveOrderEvent(ReceiveOrderEventCommand receiveOrderEventCommand) {

        // Same copy-and-delegate pattern as execCancelOrderEvent, but routed to the receive
        // processor.
        try {
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();
            BeanUtils.copyProperties(receiveOrderEventCommand,baseWaimaiCommand);
            receiveOrderService.receiveOrderProcess(baseWaimaiCommand);
        } catch (WaiMaiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execCancelSendOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        // The delivery order number goes in the fourth argument, while confirmOrder puts the
        // outside order number in the third; the number is the one sendOrder stored on the record.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value,
                null,
                null,
                cancelSendOrderEventCommand.getDeliveryOrderNumber());
        // An unknown delivery number is only logged and the event is dropped without an exception,
        // unlike confirmOrder, which throws.
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【开放接口推送的外卖订单】无此订单,外卖订单号：{}", cancelSendOrderEventCommand.getDeliveryOrderNumber());
            return;
        }

        // When several records match, only the first one is updated.
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // A cancelled delivery puts the record back to STATUS_1, the same status confirmOrder sets
        // on acceptance; the old delivery number is left on the record.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void execDoneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value,
                null,
                null,
                doneOrderEventCommand.getDeliveryOrderNumber());
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【开放接口推送的外卖订单】无此订单,外卖订单号：{}", doneOrderEventCommand.getDeliveryOrderNumber());
            return;
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // STATUS_3 is paired with an end time, which transOrderOneTouchInfo later exposes as the
        // delivery-finished time.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void confirmOrder(ConfirmOrderCommand confirmOrderCommand) {

        log.info("【开放接口推送的外卖订单】开始确认订单：{}", JSON.toJSONString(confirmOrderCommand));


        // The lookup here uses the outside order number, not a delivery number, because no
        // delivery order exists yet at confirmation.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value,
                null,
                confirmOrderCommand.getOutOrderNumber(),
                null);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            // A missing order is a hard failure here and surfaces to the caller as
            // JeecgBootException.
            throw new JeecgBootException("【开放接口推送的外卖订单】无此订单");
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Only records still in STATUS_0 are confirmed; a repeated or late confirmation returns
        // quietly and leaves the record unchanged.
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            log.info("【开放接口推送的外卖订单】不是待接单状态：{}", JSON.toJSONString(orderOneTouch));
            return;
        }

        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        // The receive time stamped here is what transOrderOneTouchInfo reports as the acceptance
        // time.
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void sendOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule) {
        log.info("【开放接口推送的外卖订单】开始准备发单");
        // The record's receiveData holds the pushed order as JSON, and fastjson parses it back
        // into OrderThirdOrder for the address, groups, remark and appointment fields.
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(orderOneTouch.getReceiveData(), OrderThirdOrder.class);

        // The store supplies the customer id, goods type and the whole sender address for the
        // delivery order.
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        SaveOneTouchOrderCommand saveOneTouchOrderCommand = new SaveOneTouchOrderCommand();
        // The rule may be absent; then no model is set and both minute offsets below stay 0.
        if (!ObjectUtils.isEmpty(oneTouchSendRule)) {
            saveOneTouchOrderCommand.setModel(oneTouchSendRule.getModel());
        }
        saveOneTouchOrderCommand.setCustomerId(store.getCustomerId());//客户id
        saveOneTouchOrderCommand.setOutOrderId(orderOneTouch.getOutOrderNumber());//外卖订单号

        Date appointmentTime;
        // IF 预约单  计算时间
        if (SssOpenApiOrderTypeEnum.PLAN.value.equals(orderThirdOrder.getIzAppointment())) {
            //配送时间
            int beforeOrderAppointment = 0;
            // The rule gives the number of minutes before the planned time at which the courier
            // should be booked.
            if (!ObjectUtils.isEmpty(oneTouchSendRule)) {
                //如果设置不为空 获取用户设置提前分钟数
                beforeOrderAppointment = oneTouchSendRule.getBeforeOrderAppointment();
            }

            log.info("【开放接口推送的外卖订单】这是预约单，所以预约时间有意义。");
            // 预约时间
            Date planTime = Utils.strToDateLong(orderThirdOrder.getAppointmentTime());

            // Example: a planned time of 12:00 with beforeOrderAppointment 30 gives an appointment
            // of 11:30; with no rule it stays 12:00.
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        } else { // 非预约单
            int afterOrderSend = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule)) {
                afterOrderSend = oneTouchSendRule.getAfterOrderSend();
            }
            Date nowDate = new Date();
            // Example: an order sent at 10:00 with afterOrderSend 5 gets an appointment of 10:05;
            // with no rule it is the current time.
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        }

        saveOneTouchOrderCommand.setAppointmentTime(appointmentTime);
        saveOneTouchOrderCommand.setGoodsTypeId(store.getItemInfoId());//物品类型id
        // The pushed goods groups are converted to CartGroups so the package weight can be
        // computed from them.
        List<CartGroups> cartGroups = SssOpenApiPrinterTemplateConverter.sssOpenApiTransPockList(orderThirdOrder.getGroups());
        saveOneTouchOrderCommand.setWeight(GoodsUtils.calWeight(cartGroups));//包裹重量(kg)
        saveOneTouchOrderCommand.setStoreId(store.getId());//商户门店ID
        saveOneTouchOrderCommand.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);//外卖平台
        saveOneTouchOrderCommand.setPickUpNumber(orderOneTouch.getPickUpNumber());//取货号
        saveOneTouchOrderCommand.setRemark(orderThirdOrder.getRemark());//备注信息


        String lng = orderThirdOrder.getReceiverLongitude();
        String lat = orderThirdOrder.getReceiverLatitude();
        // The receiver coordinates are reverse geocoded, longitude first, to get an administrative
        // code. The region service then maps it to the local region code stored on the receive
        // address.
        LocationVO location = AutoNaviMapApi.getLocation(lng, lat);

        String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
        // 收货地址 必填
        saveOneTouchOrderCommand.setReceiveAddressInfo(new CustomerAddress(lng, lat,
                localCodeByGaoDeCode,
                orderThirdOrder.getReceiverAddress(),
                "",
                orderThirdOrder.getReceiverName(),
                orderThirdOrder.getReceiverPhone()));
        // The sender address is taken directly from the store's own fields, using the store code
        // as the region code without geocoding.
        saveOneTouchOrderCommand.setSendAddressInfo(new CustomerAddress(store.getLongitude(),
                store.getLatitude(),
                store.getCode(),
                store.getPosition(),
                store.getHouseNum(),
                store.getContactName(),
                store.getContactPhone()));

        log.info("=========================【开放接口推送的外卖订单】开始调用下单接口:{}========================", saveOneTouchOrderCommand);
        // Creates the internal delivery order and returns its number, which becomes the key that
        // the cancel-send and done events use to find this record.
        String deliveryNumber = iCustomerOrderService.saveOneTouchOrder(saveOneTouchOrderCommand);

        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(deliveryNumber);
        orderOneTouch.setUpdateTime(new Date());
        // The send time, delivery number and STATUS_2 are written together by the single
        // updateById below.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);

        log.info("【开放接口推送的外卖订单】调用内部配送单成功！！开始更新数据库记录！！！");
        iOrderOneTouchService.updateById(orderOneTouch);

        // Called after the record is saved; it links the customer's outside order number to the
        // new delivery number.
        orderThirdService.bindOutOrderNumberAndOrderNumber(orderOneTouch.getCustomerId(),orderOneTouch.getOutOrderNumber(),deliveryNumber);
    }

    @Override
    public OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO vo) {
        // Assembles the view from the record, the store, the parsed receive data, the platform
        // row, the goods category and the store's send settings. Each of these is read afresh on
        // every call.
        Store store = iStoreService.getById(vo.getStoreId());
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(vo.getReceiveData(), OrderThirdOrder.class);
        OrderOneTouchBaseVO orderOneTouchBaseVO = new OrderOneTouchBaseVO();
        orderOneTouchBaseVO.setId(vo.getId());
        orderOneTouchBaseVO.setDeliveryDemandPlatform(vo.getDeliveryDemandPlatformId());

        // The display name comes from the enum matching the record's platform id.
        orderOneTouchBaseVO.setPlatformName(DeliveryDemandPlatformEnum.getByValue(vo.getDeliveryDemandPlatformId()).name);
        orderOneTouchBaseVO.setStoreName(store.getStoreName());
        orderOneTouchBaseVO.setPickUpNumber(vo.getPickUpNumber());//取货号

        orderOneTouchBaseVO.setRecipientAddress(vo.getAddress());
        orderOneTouchBaseVO.setRecipientName(vo.getReceiveName());
        List<String> phoneList = new ArrayList<>();
        // The phone list holds a single number, read from the parsed receive data rather than from
        // the record.
        phoneList.add(orderThirdOrder.getReceiverPhone());
        orderOneTouchBaseVO.setRecipientPhone(phoneList);

        // An empty or null description is shown as an empty string.
        orderOneTouchBaseVO.setDesc(StringUtils.isEmpty(vo.getDescription()) ? "" : vo.getDescription());

        //-------------------------/////订单详情
        List<CartGroups> cartGroups = SssOpenApiPrinterTemplateConverter.sssOpenApiTransPockList(orderThirdOrder.getGroups());
        orderOneTouchBaseVO.setCartGroupsList(cartGroups);
        // Missing amounts are reported as zero rather than null, for both the original and the
        // paid price.
        orderOneTouchBaseVO.setOriginalPrice(ObjectUtils.isEmpty(orderThirdOrder.getOriginalAmount()) ? BigDecimal.ZERO : orderThirdOrder.getOriginalAmount());//原价
        orderOneTouchBaseVO.setTotalPrice(ObjectUtils.isEmpty(orderThirdOrder.getTotalAmount()) ? BigDecimal.ZERO : orderThirdOrder.getTotalAmount());//实际支付金额

        //-------------------------/////////时间线
        if (!ObjectUtils.isEmpty(vo.getOrderTime())) {
            orderOneTouchBaseVO.setOrderTime(vo.getOrderTime().getTime());//下单时间
        }
        if (!ObjectUtils.isEmpty(vo.getReceiveTime())) {
            orderOneTouchBaseVO.setReceiveTime(vo.getReceiveTime().getTime());//接单时间
        }
        if (!ObjectUtils.isEmpty(vo.getSendTime())) {
            orderOneTouchBaseVO.setSendTime(vo.getSendTime().getTime());//发单单时间
        }
        if (!ObjectUtils.isEmpty(vo.getExpectedDeliveryTime())) {
            orderOneTouchBaseVO.setExpectedDeliveryTime(vo.getExpectedDeliveryTime().getTime());// 期望配送时间
        }
        if (!ObjectUtils.isEmpty(vo.getEndTime())) {
            orderOneTouchBaseVO.setEndTime(vo.getEndTime().getTime());// 配送成功时
        }

        orderOneTouchBaseVO.setStatus(vo.getStatus());

        //----------------------------------------------------------------------其他
        orderOneTouchBaseVO.setOutOrderNumber(vo.getOutOrderNumber());

        // The platform row is read only for its image.
        DeliveryDemandPlatform platform = iDeliveryDemandPlatformService.getById(vo.getDeliveryDemandPlatformId());
        orderOneTouchBaseVO.setImage(platform.getImage());
        orderOneTouchBaseVO.setIzDelivery(vo.getIzDelivery());
        // The send address is stored on the record as JSON and parsed into an AddressQuery.
        AddressQuery sendAdd = JSONObject.parseObject(vo.getSendAddress(), AddressQuery.class);
        orderOneTouchBaseVO.setSendAddressQuery(sendAdd);

        // The shipping address and receiver city are filled only when izDelivery equals YES;
        // otherwise both stay unset.
        if (IzDeliveryEnum.YES.value.equals(vo.getIzDelivery())) {
            AddressQuery shippingAdd = JSONObject.parseObject(vo.getReceiveAddress(), AddressQuery.class);

            String lon = shippingAdd.getLongitude();
            String lat = shippingAdd.getLatitude();
            shippingAdd.setLongitude(lon);
            shippingAdd.setLatitude(lat);

            // The receiver coordinates are reverse geocoded only to get the receiver city name.
            LocationVO location = AutoNaviMapApi.getLocation(lon, lat);

            orderOneTouchBaseVO.setShippingAddressQuery(shippingAdd);
            orderOneTouchBaseVO.setReceiverCityName(location.getCity());
        }

        //		物品名
        CapacityCategoryCommon capacityCategoryCommon = iCapacityCategoryCommonMapper.selectById(store.getItemInfoId());
        orderOneTouchBaseVO.setCategoryName(capacityCategoryCommon.getCategoryName());

        orderOneTouchBaseVO.setSendName(store.getContactName());
        orderOneTouchBaseVO.setCustomerId(store.getCustomerId());

        orderOneTouchBaseVO.setStoreId(store.getId());
        orderOneTouchBaseVO.setSendAddress(store.getPosition());
        orderOneTouchBaseVO.setSendHouseNum(store.getHouseNum());
        orderOneTouchBaseVO.setSendPhone(store.getContactPhone());
        orderOneTouchBaseVO.setCategoryId(store.getItemInfoId());
        orderOneTouchBaseVO.setGoodsWeight(GoodsUtils.calWeight(cartGroups));//包裹重量(kg)

        //如果设置为空，则以当前时间作为预计取货时间
        Date appointmentTime; // 预约时间
        //客户id + 门店id 查询门店一键发单设置
        Map<String, Object> settingMap = new HashMap<>();
        // The keys are column names for listByMap, so settings are matched on customer and store
        // together.
        settingMap.put("customer_id", store.getCustomerId());
        settingMap.put("store_id", store.getId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);

        // IF 预约单  计算时间
        if (SssOpenApiOrderTypeEnum.PLAN.value.equals(orderThirdOrder.getIzAppointment())) {
            //配送时间
            int beforeOrderAppointment = 0;
            // Only the first matching setting is used; its sendRule is JSON parsed into a
            // OneTouchSendRule.
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                //如果设置不为空 获取用户设置提前分钟数
                beforeOrderAppointment = ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment()) ? 0 : oneTouchSendRule.getBeforeOrderAppointment();
            }

            log.info("【开放接口推送的外卖订单】这是预约单，所以预约时间有意义。");
            // 预约时间
            Date planTime = Utils.strToDateLong(orderThirdOrder.getAppointmentTime());

            // The same arithmetic as sendOrder, but the rule comes from the stored setting rather
            // than a parameter. Example: 18:00 minus 15 minutes gives an expected pickup time of
            // 17:45.
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        } else { // 非预约单
            int afterOrderSend = 0;
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                // With no setting, or no afterOrderSend value, the expected pickup time is simply
                // the current time.
                afterOrderSend = ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend()) ? 0 : oneTouchSendRule.getAfterOrderSend();
            }
            Date nowDate = new Date();
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        }

        // The expected pickup time is exposed as epoch milliseconds, like the other timeline
        // fields.
        orderOneTouchBaseVO.setExpectedPickupTime(appointmentTime.getTime());
        // The sender city comes from reverse geocoding the store coordinates, which costs one more
        // map call per view.
        LocationVO sendLocation = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
        orderOneTouchBaseVO.setSendCityName(sendLocation.getCity());
        // The tip is always reported as zero for this platform.
        orderOneTouchBaseVO.setTipAmount(BigDecimal.ZERO);
        orderOneTouchBaseVO.setOutOrderNumber(vo.getOutOrderNumber());

        return orderOneTouchBaseVO;
    }

    @Override
    public List<Dish> queryDishByPlat(QueryDishCommand command) {
        // Dish lookup is not provided by this platform, so callers get null.
        return null;
    }

    @Override
    public PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch) {
        // A new converter is built on each call, handed the store service, and turns the record
        // into a printer template.
        return new SssOpenApiPrinterTemplateConverter(iStoreService).convert(orderOneTouch);
    }

}
