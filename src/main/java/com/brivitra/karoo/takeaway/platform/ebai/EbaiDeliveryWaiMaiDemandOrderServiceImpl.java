/*
 * Connects stores and orders to the Ebai takeaway platform through one-touch order records kept by
 * iOrderOneTouchService. Bind, unbind and incoming order callbacks go onto the
 * "TOPIC_DELIVERY_DEMAND" topic under different tags. The matching exec…Event methods take the
 * same command types and hand them to the injected Ebai processing services. Each one-touch record
 * moves through a status chain. confirmOrder sets STATUS_0 to STATUS_1, sendOrder sets STATUS_2, a
 * send cancel sets it back to STATUS_1, and a done event sets STATUS_3. At each step the change is
 * pushed back to the platform through juShiTaInterface. While a record is at STATUS_2, rider
 * positions are re-sent by delayed messages that schedule themselves again.
 */
package com.brivitra.karoo.takeaway.platform.ebai;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.EbaiDeliveryOrderStatusEnum;
import com.brivitra.karoo.contants.EbaiOrderStatusEnum;
import com.brivitra.karoo.contants.EbaiOrderTypeEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.IzDisabledEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.model.QueryDishCommand;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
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
import com.brivitra.karoo.takeaway.qimen.JuShiTaInterface;
import com.brivitra.karoo.takeaway.qimen.impl.request.LocationReqDto;
import com.brivitra.karoo.takeaway.qimen.impl.request.OrderSelfLocationReqDto;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.ele.retail.param.MeEleNewretailItemGatewayClientDtoRequestDategoryGetDto;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetCoordAmap;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrder;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto;
import me.ele.retail.param.MeEleNopDoaApiParamRequestOrderKnightReqDto;
import me.ele.retail.param.MeEleNopDoaApiParamRequestOrderOrderCompleteReqDto;
import me.ele.retail.param.MeEleNopDoaApiParamRequestOrderOrderStateSyncReqDto;
import me.ele.retail.param.MeEleRetailOrderConfirmInputParam;
import me.ele.retail.param.MeEleRetailOrderGetReqDto;
import me.ele.retail.param.MeEleRetailOrderSendoutInputParam;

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
 * 饿百外卖配送单
 */
@Service("ebaiDeliveryWaiMaiDemandOrderService")
public class EbaiDeliveryWaiMaiDemandOrderServiceImpl implements IEbaiDeliveryWaiMaiDemandOrderService, DeliveryDemandService{

    private static final Logger log = LoggerFactory.getLogger(EbaiDeliveryWaiMaiDemandOrderServiceImpl.class);

    /**
     * Optional bean: if no producer with this qualifier exists, the field stays null, so bindStore
     * needs the bean to be present. The other producers below are optional in the same way.
     */
    @Autowired(required = false)
    @Qualifier("storeBindEventProducer")
    private AliyunDefaultProducer storeBindEventProducer;

    @Autowired(required = false)
    @Qualifier("storeUnBindEventProducer")
    private AliyunDefaultProducer storeUnBindEventProducer;

    @Autowired(required = false)
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;

    @Autowired(required = false)
    @Qualifier("waiMaiConfirmOrderProducer")
    private AliyunDefaultProducer waiMaiConfirmOrderProducer;

    @Autowired(required = false)
    @Qualifier("orderSuccessProducer")
    private AliyunDefaultProducer orderSuccessProducer;

    @Autowired(required = false)
    @Qualifier("cancelOrderProducer")
    private AliyunDefaultProducer cancelOrderProducer;

    /**
     * Resolves to an empty string when the property is missing. getBindUrl and getUnBindUrl both
     * return this one value, whatever command they get.
     */
    @Value(value = "${ebai.bindAndUnbindStoreUrl:}")
    private String bindAndUnbindStoreUrl;

    /**
     * Used only with delaySend, to queue the rider-location polling messages that
     * execDeliveryOrderEvent starts and execDispatcherLocationEvent keeps going.
     */
    @Autowired(required = false)
    @Qualifier("findDispatcherLocationProducer")
    private AliyunDefaultProducer findDispatcherLocationProducer;

    /**
     * Read for the platform's disabled flag during location polling and for the platform image in
     * transOrderOneTouchInfo.
     */
    @Autowired
    private IDeliveryDemandPlatformService iDeliveryDemandPlatformService;

    @Autowired
    private ILbsRegionService iLbsRegionService;

    /**
     * saveOneTouchOrder creates the delivery order and returns its number. findRiderLocationInfo
     * returns rider name, phone, distance and coordinates for that delivery number.
     */
    @Autowired
    private ICustomerOrderService iCustomerOrderService;
    @Autowired
    private CapacityCategoryCommonMapper iCapacityCategoryCommonMapper;

    /**
     * The exec…Event methods copy their command into a BaseWaimaiCommand and pass it to one of the
     * five processors injected here.
     */
    @Autowired
    private EbaiWaimaiPlatFormBindStoreServiceImpl bindStoreService;

    @Autowired
    private EbaiWaimaiPlatFormConfirmOrderServiceImpl confirmOrderService;

    @Autowired
    private EbaiWaimaiPlatFormSuccessOrderServiceImpl successOrderService;

    @Autowired
    private EbaiWaimaiPlatFormReceiveOrderServiceImpl receiveOrderService;

    @Autowired
    private EbaiWaimaiPlatFormCancelOrderServiceImpl cancelOrderService;

    @Autowired
    private IStoreService iStoreService;

    @Autowired
    private IOneTouchSendSettingService iOneTouchSendSettingService;

    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService customerBoundDeliveryDemandPlatformService;
    /**
     * Sends every outbound platform call in this class: confirm, query order, location sync, state
     * sync, send-out, completion and item query.
     */
    @Autowired
    private JuShiTaInterface juShiTaInterface;

    /**
     * The delay passed to each delaySend of the rider-location polling message. The property
     * default is empty.
     */
    @Value(value = "${dispatcher.location.timeout:}")
    private Long timeOut;

    /**
     * bindStore and unBindStore return SUCCESS. The order callbacks return OK.
     */
    private static final String SUCCESS = "success";
    private static final String OK = "OK";

    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {

        // The command is not read; bind and unbind share one URL.
        return bindAndUnbindStoreUrl;
    }

    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {

        return bindAndUnbindStoreUrl;
    }

    @Override
    public Object bindStore(StoreBindEventCommand storeBindEventCommand) {
        // Only queues the event and returns at once. The bind itself runs later in bindStoreEvent
        // under the same command type.
        storeBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_BIND_STORE", storeBindEventCommand);
        return SUCCESS;
    }

    @Override
    public Object unBindStore(StoreUnBindEventCommand storeUnBindEventCommand) {

        storeUnBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_UNBIND_STORE", storeUnBindEventCommand);
        return SUCCESS;
    }

    @Override
    public Object receiveOrder(ReceiveOrderEventCommand receiveOrderEventCommand) {
        // The callback returns OK as soon as the message is queued. Processing happens in
        // execReceiveOrderEvent, so a failure there does not reach the caller.
        receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_RECEIVE_ORDER", receiveOrderEventCommand);

        return OK;
    }

    @Override
    public Object orderSuccess(OrderSuccessCommand orderSuccessCommand) {
        // Queued only. execOrderSuccessEvent takes the same command type.
        orderSuccessProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_ORDER_SUCCESS", orderSuccessCommand);

        return OK;
    }

    @Override
    public Object waiMaiConfirmOrder(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        // Queued under TAGS_CONFIRM_ORDER. This is separate from confirmOrder below, which is the
        // merchant's own confirmation.
        waiMaiConfirmOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_CONFIRM_ORDER", waiMaiConfirmOrderCommand);
        return OK;
    }

    @Override
    public Object cancelOrder(CancelOrderEventCommand cancelOrderEventCommand) {
        // Queued only. execCancelOrderEvent takes the same command type.
        cancelOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_CANCEL_ORDER", cancelOrderEventCommand);
        return OK;
    }

    /**
     * Merchant accepts an order. The record must exist and be at STATUS_0, otherwise the call does
     * nothing. The platform order status is checked before the local record becomes STATUS_1.
     */
    @Override
    public void confirmOrder(ConfirmOrderCommand confirmOrderCommand) {
        // Looks up by platform and external order number only; the null arguments leave the other
        // filters out. Only the first match is used.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value, null,confirmOrderCommand.getOutOrderNumber(),null);
        if(CollectionUtils.isEmpty(orderOneTouches)){
            throw new JeecgBootException("【饿百】无此订单");
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Returning when the status is not STATUS_0 makes a repeated confirm a no-op instead of a
        // second platform call.
        if(!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())){
            return;
        }
        log.info("【饿百】商户确认接单，我们同步状态到饿了么");
        try {
            //先判断该订单状态
            MeEleNopDoaApiDtoOrderGetOrder order = this.getOrder(confirmOrderCommand.getOutOrderNumber());
            if(EbaiOrderStatusEnum.WAITING.value.equals(order.getStatus())){
                log.info("【饿百】确认订单，饿了么订单号：{}",confirmOrderCommand.getOutOrderNumber());
                MeEleRetailOrderConfirmInputParam param = new MeEleRetailOrderConfirmInputParam();
                param.setOrder_id(confirmOrderCommand.getOutOrderNumber());
                juShiTaInterface.ebaiConfirmOrder(param);
            }else if(!EbaiOrderStatusEnum.CONFIRMED.value.equals(order.getStatus())){
                log.error("【饿百】订单不是待接单状态,touch订单号：{}",orderOneTouch.getId());
                throw new JeecgBootException("【饿百】订单不是待接单状态");
            }
        }catch (Exception e){
            throw new JeecgBootException("【饿百】确认订单异常");
        }
        // Reached only after the platform accepts or already had the order confirmed, so the local
        // STATUS_1 never gets ahead of the platform.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * Builds a delivery order from the stored platform payload and the store, creates it with
     * iCustomerOrderService, then records the delivery number and moves the record to STATUS_2.
     * oneTouchSendRule may be null; then both time offsets are 0 and no model is set.
     */
    @Override
    public void sendOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule) {
        log.info("【饿百】开始准备发单");
        // receiveData holds the platform order JSON captured when the order arrived. It is parsed
        // again here instead of being queried from the platform.
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto command = this.transOrder(orderOneTouch.getReceiveData());
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        SaveOneTouchOrderCommand saveOneTouchOrderCommand = new SaveOneTouchOrderCommand();
        if(!ObjectUtils.isEmpty(oneTouchSendRule)){
            saveOneTouchOrderCommand.setModel(oneTouchSendRule.getModel());
        }
        saveOneTouchOrderCommand.setCustomerId(store.getCustomerId());
        saveOneTouchOrderCommand.setOutOrderId(orderOneTouch.getOutOrderNumber());
        //预约字段配置
        //是否是预约单 当是预约单 时间有意义
        Date appointmentTime;
        if (EbaiOrderTypeEnum.PLAN.value.equals(command.getOrder().getSend_immediately())) {
            // When a rule is present its getter is unboxed into an int, so a rule whose field is
            // null would throw here. The same holds for getAfterOrderSend below.
            int beforeOrderAppointment = 0;
            if(!ObjectUtils.isEmpty(oneTouchSendRule)){
                beforeOrderAppointment = oneTouchSendRule.getBeforeOrderAppointment();
            }
            log.info("【饿百】这是预约单，所以预约时间有意义。");
            // send_time is in seconds since the epoch, so it is multiplied by 1000 for Date. With
            // beforeOrderAppointment 30, pickup is set 30 minutes before that planned time.
            Date planTime = new Date(Long.valueOf(command.getOrder().getSend_time()) * 1000L);
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        } else {
            int afterOrderSend = 0;
            if(!ObjectUtils.isEmpty(oneTouchSendRule)){
                afterOrderSend = oneTouchSendRule.getAfterOrderSend();
            }
            // Immediate order: pickup is now plus afterOrderSend minutes. For example, 0 means now
            // and 10 means ten minutes from now.
            Date nowDate = new Date();
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        }
        saveOneTouchOrderCommand.setAppointmentTime(appointmentTime);
        saveOneTouchOrderCommand.setGoodsTypeId(store.getItemInfoId());
        //计算物品的总重量
        List<CartGroups> cartGroups = EbaiPrinterTemplateConverter.transPockList(command);
        saveOneTouchOrderCommand.setWeight(GoodsUtils.calWeight(cartGroups));
        saveOneTouchOrderCommand.setStoreId(store.getId());
        saveOneTouchOrderCommand.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        saveOneTouchOrderCommand.setPickUpNumber(orderOneTouch.getPickUpNumber());
        saveOneTouchOrderCommand.setRemark(command.getOrder().getRemark());
        // The recipient's map coordinates are reverse-geocoded by AutoNaviMapApi. The returned
        // adcode is then mapped to the region code that CustomerAddress stores.
        MeEleNopDoaApiDtoOrderGetCoordAmap coordAmap = command.getUser().getCoord_amap();
        String lng = String.valueOf(coordAmap.getLongitude());
        String lat = String.valueOf(coordAmap.getLatitude());
        LocationVO location = AutoNaviMapApi.getLocation(lng, lat);
        String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
        // Commas in the recipient phone become '#', so "A,B" is stored as "A#B". The same rewrite
        // is used in transOrderOneTouchInfo.
        saveOneTouchOrderCommand.setReceiveAddressInfo(new CustomerAddress(
                lng, lat, localCodeByGaoDeCode,
                command.getUser().getAddress(), "", command.getUser().getName(), command.getUser().getPhone().replace(",", "#"))
        );
        // The sender side comes only from the store record: coordinates, code, position, house
        // number and contact.
        saveOneTouchOrderCommand.setSendAddressInfo(new CustomerAddress(
                store.getLongitude(),store.getLatitude(),store.getCode(),store.getPosition(),store.getHouseNum(),store.getContactName(),store.getContactPhone()
        ));
        log.info("=========================【饿百】开始调用下单接口:{}========================",saveOneTouchOrderCommand);
        // If creating the delivery order throws, the record is left unchanged at its previous
        // status.
        String deliveryNumber = iCustomerOrderService.saveOneTouchOrder(saveOneTouchOrderCommand);

        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(deliveryNumber);
        orderOneTouch.setUpdateTime(new Date());
        // STATUS_2 is the only status that riderTransferOrder, execDeliveryOrderEvent and
        // execDispatcherLocationEvent act on.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);
        log.info("【饿百】一键发单已经OK,更新数据库记录");
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    //饿百小票
    @Override
    public PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch) {
        // Builds a new converter for each call, with the store service so it can read store data
        // for the ticket.
        return new EbaiPrinterTemplateConverter(iStoreService).convert(orderOneTouch);
    }

    /**
     * Refreshes rider details after the rider changes. It logs and returns when the delivery
     * number is unknown or the record is not at STATUS_2.
     */
    @Override
    public void riderTransferOrder(RiderTransferOrderCommand riderTransferOrderCommand) {
        Map<String, Object> map = new HashMap<>();
        // The key is the database column name, because listByMap matches column names exactly.
        map.put("delivery_order_number", riderTransferOrderCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿百】不存在该订单，外卖订单号：" + riderTransferOrderCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if(!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())){
            log.error("【饿百】该订单状态不是待发配送，不能操作");
            return;
        }
        // 获取骑手信息后同步到数据库
        FindRiderLocationInfoVO findRiderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        if(ObjectUtils.isEmpty(findRiderLocationInfoVO)){
            return;
        }
        orderOneTouch.setDispatcherName(findRiderLocationInfoVO.getDeliveryName());
        orderOneTouch.setDispatcherPhone(findRiderLocationInfoVO.getDeliveryPhone());
        // distance arrives as text and must parse as a decimal integer, for example "850" gives
        // 850, or valueOf throws before the record is saved.
        orderOneTouch.setDistance(Integer.valueOf(findRiderLocationInfoVO.getDistance()));
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
        // 实时同步骑手定位
        if(!ObjectUtils.isEmpty(findRiderLocationInfoVO)){
            // Reached only when the rider info is non-empty, which was already checked above. A
            // failed location push is logged only, so the saved rider details stay.
            try{
                this.deliverySyncLocation(orderOneTouch.getOutOrderNumber(), findRiderLocationInfoVO.getLng(), findRiderLocationInfoVO.getLat());
            }catch (Exception e){
                log.error("【饿百】实时同步骑手信息报错：{}",e);
            }
        }
    }

    @Override
    public void bindStoreEvent(StoreBindEventCommand storeBindEventCommand) {

        BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();

        // Copies only the properties whose names and types match; this is the same pattern used by
        // the other exec…Event methods.
        BeanUtils.copyProperties(storeBindEventCommand, baseWaimaiCommand);

        bindStoreService.bindStoreProcess(baseWaimaiCommand);
    }

    @Override
    public void unBindStoreEvent(StoreUnBindEventCommand storeUnBindEventCommand) {

        BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();

        BeanUtils.copyProperties(storeUnBindEventCommand, baseWaimaiCommand);

        bindStoreService.unStoreBindProcess(baseWaimaiCommand);
    }

    @Override
    public void execOrderSuccessEvent(OrderSuccessCommand orderSuccessCommand) {
        // Only WaiMaiException is caught and logged. Other runtime exceptions from the processor
        // still reach the caller.
        try {
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();

            BeanUtils.copyProperties(orderSuccessCommand, baseWaimaiCommand);

            successOrderService.successOrderProcess(baseWaimaiCommand);
        }catch (WaiMaiException e){
            log.error("【饿百订单完成】【错误】：{}", e.getMessage());
        }
    }

    @Override
    public void execReceiveOrderEvent(ReceiveOrderEventCommand receiveOrderEventCommand) {
        try{
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();

            BeanUtils.copyProperties(receiveOrderEventCommand, baseWaimaiCommand);

            receiveOrderService.receiveOrderProcess(baseWaimaiCommand);
        }catch (WaiMaiException e){
            log.error("【饿百订单收到新订单】【错误】：{}", e.getMessage());
        }

    }

    @Override
    public void execWaiMaiConfirmOrderEvent(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {

        try{
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();

            BeanUtils.copyProperties(waiMaiConfirmOrderCommand, baseWaimaiCommand);

            confirmOrderService.confirmOrderProcess(baseWaimaiCommand);
        }catch (WaiMaiException e){
            log.error("【饿百订单确认】【错误】：{}", e.getMessage());
        }

    }

    @Override
    public void execCancelOrderEvent(CancelOrderEventCommand cancelOrderEventCommand) {
        try{
            BaseWaimaiCommand baseWaimaiCommand = new BaseWaimaiCommand();

            BeanUtils.copyProperties(cancelOrderEventCommand, baseWaimaiCommand);

            cancelOrderService.cancelOrderProcess(baseWaimaiCommand);

        }catch (WaiMaiException e){
            log.error("【饿百订单取消】【错误】：{}", e.getMessage());
        }

    }

    @Override
    public void execCancelSendOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        // Looks up by delivery order number. No status check is made, so any matching record
        // returns to STATUS_1, ready to be sent again.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value, null, null, cancelSendOrderEventCommand.getDeliveryOrderNumber());
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿百】无此外卖订单,外卖订单号：{}", cancelSendOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void execDoneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        // Marks the record finished locally, with end time, before telling the platform.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value, null, null, doneOrderEventCommand.getDeliveryOrderNumber());
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿百】无此外卖订单,外卖订单号：{}", doneOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
        // 同步订单完成状态给饿百平台
        this.deliveryDoneOrder(orderOneTouch.getOutOrderNumber());
    }

    /**
     * A rider has taken the delivery. This saves the rider details from the event, pushes the
     * state and send-out to the platform, sends one location, then starts the delayed location
     * polling.
     */
    @Override
    public void execDeliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand) {
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value, null, null, deliveryOrderEventCommand.getDeliveryOrderNumber());
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿百】不存在该订单，外卖订单号：{}", deliveryOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if ( !OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus()) ){
            log.error("【饿百】该订单状态不是配送中，不能操作");
            return;
        }
        // 获取骑手信息后同步到数据库
        FindRiderLocationInfoVO findRiderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        orderOneTouch.setDistributionPlatformId(deliveryOrderEventCommand.getDistributionPlatformId());
        orderOneTouch.setDispatcherName(deliveryOrderEventCommand.getDispatcherName());
        orderOneTouch.setDispatcherPhone(deliveryOrderEventCommand.getDispatcherPhone());
        orderOneTouch.setDistance(deliveryOrderEventCommand.getDistance());
        iOrderOneTouchService.updateById(orderOneTouch);
        // Order of steps: state sync with rider name and phone, then send-out with the phone. An
        // exception in either stops the method before polling is scheduled.
        this.deliverySyncState(orderOneTouch.getOutOrderNumber(), EbaiDeliveryOrderStatusEnum.RECEIVE.value, deliveryOrderEventCommand.getDispatcherName(), deliveryOrderEventCommand.getDispatcherPhone());
        this.deliverySendOrder(orderOneTouch.getOutOrderNumber(), deliveryOrderEventCommand.getDispatcherPhone());
        // 实时骑手定位
        if (!ObjectUtils.isEmpty(findRiderLocationInfoVO)) {
            try {
                this.deliverySyncLocation(orderOneTouch.getOutOrderNumber(), findRiderLocationInfoVO.getLng(), findRiderLocationInfoVO.getLat());
            } catch (Exception e) {
                log.error("【饿百】实时同步骑手信息报错：{}",e);
            }
        }
        // Starts the polling chain. Each delayed message carries only the delivery order number,
        // and execDispatcherLocationEvent reschedules the next one.
        DispatcherLocationCommand dispatcherLocationCommand = new DispatcherLocationCommand();
        dispatcherLocationCommand.setDeliveryOrderNumber(deliveryOrderEventCommand.getDeliveryOrderNumber());
        findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND","TAGS_FIND_DISPATCHER_LOCATION",dispatcherLocationCommand,timeOut);
    }

    /**
     * One polling pass. It stops without rescheduling when the record is missing, is not STATUS_2,
     * the platform is disabled, the store has no Ebai binding, or that binding is disabled.
     */
    @Override
    public void execDispatcherLocationEvent(DispatcherLocationCommand dispatcherLocationCommand) {
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value, null, null, dispatcherLocationCommand.getDeliveryOrderNumber());
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿百】外卖没有该订单，配送订单号：{}", dispatcherLocationCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())){
            log.error("【饿百】订单状态不是配送中，结束同步骑手位置");
            return;
        }
        // The platform-wide disabled flag is checked first, then the store's own binding below.
        // Either one set to YES ends the chain.
        DeliveryDemandPlatform demandPlatform = iDeliveryDemandPlatformService.getById(orderOneTouch.getDeliveryDemandPlatformId());
        if (IzDisabledEnum.YES.value.equals(demandPlatform.getIzDisabled())) {
            log.info("【饿百】外卖平台实时同步骑手功能被禁用");
            return;
        }
        // Only the first bound record is read for the store's disabled flag.
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms =
                customerBoundDeliveryDemandPlatformService.getBoundDeliveryDemandPlatforms(orderOneTouch.getStoreId(), null, DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        if (CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)) {
            log.info("【饿百】该门店没有绑定饿百平台,门店id：{}", orderOneTouch.getStoreId());
            return;
        }
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform =  customerBoundDeliveryDemandPlatforms.get(0);
        if (IzDisabledEnum.YES.value.equals(customerBoundDeliveryDemandPlatform.getIzDisabled())) {
            log.info("【饿百】该门店的饿百外卖平台实时同步骑手功能被禁用，门店id：{}", orderOneTouch.getStoreId());
            return;
        }
        // A missing rider or a failed push does not end the chain. Only the status and flag checks
        // above do.
        FindRiderLocationInfoVO findRiderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        if (!ObjectUtils.isEmpty(findRiderLocationInfoVO)) {
            try {
                this.deliverySyncLocation(orderOneTouch.getOutOrderNumber(), findRiderLocationInfoVO.getLng(), findRiderLocationInfoVO.getLat());
            } catch (Exception e) {
                log.error("【饿百】实时同步骑手信息报错：{}",e);
            }
        }
        // A new command is sent each pass with the same delivery number, so polling repeats every
        // timeOut until a stop condition is hit.
        DispatcherLocationCommand newDispatcherLocationCommand = new DispatcherLocationCommand();
        newDispatcherLocationCommand.setDeliveryOrderNumber(dispatcherLocationCommand.getDeliveryOrderNumber());
        findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND","TAGS_FIND_DISPATCHER_LOCATION",newDispatcherLocationCommand,timeOut);
    }

    //待接单转化方法
    @Override
    public OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO vo) {
        // Builds the detail view for a one-touch order from the stored JSON payload, the store,
        // its goods category and the send settings. The expected pickup time is computed the same
        // way sendOrder computes the appointment time.
        log.info("饿百");
        Store store = iStoreService.getById(vo.getStoreId());
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto command = JSONObject.parseObject(vo.getReceiveData(), MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto.class);
        MeEleNopDoaApiDtoOrderGetOrder order = command.getOrder();
        OrderOneTouchBaseVO orderOneTouchBaseVO = new OrderOneTouchBaseVO();
        orderOneTouchBaseVO.setId(vo.getId());
        orderOneTouchBaseVO.setDeliveryDemandPlatform(vo.getDeliveryDemandPlatformId());
        // getByValue must find the platform id, otherwise reading name would fail.
        orderOneTouchBaseVO.setPlatformName(DeliveryDemandPlatformEnum.getByValue(vo.getDeliveryDemandPlatformId()).name);
        orderOneTouchBaseVO.setStoreName(store.getStoreName());
        orderOneTouchBaseVO.setPickUpNumber(vo.getPickUpNumber());
        orderOneTouchBaseVO.setRecipientAddress(vo.getAddress());
        orderOneTouchBaseVO.setRecipientName(vo.getReceiveName());
        List<String> phoneList = new ArrayList<>();
        phoneList.add(command.getUser().getPhone().replace(",", "#"));
        orderOneTouchBaseVO.setRecipientPhone(phoneList);
        // A description of "0" is shown as an empty string.
        orderOneTouchBaseVO.setDesc("0".equals(vo.getDescription()) ? "" : vo.getDescription());

        List<CartGroups> cartGroups = EbaiPrinterTemplateConverter.transPockList(command);
        orderOneTouchBaseVO.setCartGroupsList(cartGroups);
        // Fees are stored in cents. total_fee 1234 divided by 100 is 12.34. Dividing by 100 always
        // ends, so the scale 2 with HALF_UP only pads, for example 500 gives 5.00.
        orderOneTouchBaseVO.setOriginalPrice(new BigDecimal(order.getTotal_fee()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
        orderOneTouchBaseVO.setTotalPrice(new BigDecimal(order.getUser_fee()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
        // Each Date that is present becomes epoch milliseconds. Absent times are left unset on the
        // view.
        if (!ObjectUtils.isEmpty(vo.getOrderTime())) {
            orderOneTouchBaseVO.setOrderTime(vo.getOrderTime().getTime());
        }
        if (!ObjectUtils.isEmpty(vo.getReceiveTime())) {
            orderOneTouchBaseVO.setReceiveTime(vo.getReceiveTime().getTime());
        }
        if (!ObjectUtils.isEmpty(vo.getSendTime())) {
            orderOneTouchBaseVO.setSendTime(vo.getSendTime().getTime());
        }
        if (!ObjectUtils.isEmpty(vo.getExpectedDeliveryTime())) {
            orderOneTouchBaseVO.setExpectedDeliveryTime(vo.getExpectedDeliveryTime().getTime());
        }
        if (!ObjectUtils.isEmpty(vo.getEndTime())) {
            orderOneTouchBaseVO.setEndTime(vo.getEndTime().getTime());
        }
        orderOneTouchBaseVO.setStatus(vo.getStatus());
        orderOneTouchBaseVO.setOutOrderNumber(vo.getOutOrderNumber());
        DeliveryDemandPlatform platform = iDeliveryDemandPlatformService.getById(vo.getDeliveryDemandPlatformId());
        orderOneTouchBaseVO.setImage(platform.getImage());

        orderOneTouchBaseVO.setIzDelivery(vo.getIzDelivery());
        // sendAddress and receiveAddress are JSON strings parsed into AddressQuery.
        AddressQuery sendAdd = JSONObject.parseObject(vo.getSendAddress(),AddressQuery.class);
        orderOneTouchBaseVO.setSendAddressQuery(sendAdd);
        // The shipping address and receiver city are filled only when izDelivery is YES. The city
        // comes from reverse-geocoding the stored coordinates.
        if(IzDeliveryEnum.YES.value.equals(vo.getIzDelivery())){
            AddressQuery shippingAdd = JSONObject.parseObject(vo.getReceiveAddress(),AddressQuery.class);
            String lon = shippingAdd.getLongitude();
            String lat = shippingAdd.getLatitude();
            shippingAdd.setLongitude(lon);
            shippingAdd.setLatitude(lat);
            LocationVO location = AutoNaviMapApi.getLocation(lon, lat);
            orderOneTouchBaseVO.setShippingAddressQuery(shippingAdd);
            orderOneTouchBaseVO.setReceiverCityName(location.getCity());
        }

        // The store's itemInfoId is the goods category id. It is also what sendOrder passes as
        // goodsTypeId.
        CapacityCategoryCommon capacityCategoryCommon = iCapacityCategoryCommonMapper.selectById(store.getItemInfoId());
        orderOneTouchBaseVO.setCategoryName( capacityCategoryCommon.getCategoryName());
        orderOneTouchBaseVO.setSendName(store.getContactName());
        orderOneTouchBaseVO.setCustomerId(store.getCustomerId());
        orderOneTouchBaseVO.setStoreId(store.getId());
        orderOneTouchBaseVO.setSendAddress(store.getPosition());
        orderOneTouchBaseVO.setSendHouseNum(store.getHouseNum());
        orderOneTouchBaseVO.setSendPhone(store.getContactPhone());
        orderOneTouchBaseVO.setCategoryId(store.getItemInfoId());
        orderOneTouchBaseVO.setGoodsWeight(GoodsUtils.calWeight(cartGroups));
        // Send settings are looked up by customer and store columns, and only the first row's
        // sendRule JSON is used.
        Map<String, Object> settingMap = new HashMap<>();
        settingMap.put("customer_id", store.getCustomerId());
        settingMap.put("store_id", store.getId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);
        //预约字段配置
        //是否是预约单 当是预约单 时间有意义
        Date appointmentTime;
        // When no setting exists or the field is empty, the offset is 0. With a planned send_time
        // and beforeOrderAppointment 15, the expected pickup is 15 minutes before the planned
        // time.
        if (EbaiOrderTypeEnum.PLAN.value.equals(command.getOrder().getSend_immediately())) {
            int beforeOrderAppointment = 0;
            if(!CollectionUtils.isEmpty(oneTouchSendSettings)){
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                beforeOrderAppointment = ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment()) ? 0 : oneTouchSendRule.getBeforeOrderAppointment();
            }
            log.info("【饿百】这是预约单，所以预约时间有意义。");
            Date planTime = new Date(Long.valueOf(command.getOrder().getSend_time()*1000l));
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        } else {
            int afterOrderSend = 0;
            if(!CollectionUtils.isEmpty(oneTouchSendSettings)){
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                afterOrderSend = ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend()) ? 0 : oneTouchSendRule.getAfterOrderSend();
            }
            Date nowDate = new Date();
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        }
        // Stored as epoch milliseconds, like the other times on the view.
        orderOneTouchBaseVO.setExpectedPickupTime(appointmentTime.getTime());
        //获取门店所在的高德城市
        LocationVO sendLocation = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
        orderOneTouchBaseVO.setSendCityName(sendLocation.getCity());
        // The tip is always zero in this view.
        orderOneTouchBaseVO.setTipAmount(BigDecimal.ZERO);
        orderOneTouchBaseVO.setOutOrderNumber(vo.getOutOrderNumber());
        return orderOneTouchBaseVO;
    }

    /**
     * @desc 饿百获取商品分类
     * @return java.util.List<com.brivitra.karoo.takeaway.entity.Dish>
     */
    @Override
    public List<Dish> queryDishByPlat(QueryDishCommand command) {
        // Fetches the store's items from the platform and turns each one into a Dish tagged with
        // the store and platform. Any failure is logged and an empty list is returned.
        List<Dish> dishList = new LinkedList<>();
        MeEleNewretailItemGatewayClientDtoRequestDategoryGetDto dto = new MeEleNewretailItemGatewayClientDtoRequestDategoryGetDto();
        // The local store id is sent as the platform shop id.
        dto.setShop_id(String.valueOf(command.getStoreId()));

        try {
            List<Dish> responseList = juShiTaInterface.eBaiQueryItem(dto);
            if (!CollectionUtils.isEmpty(responseList)){
                responseList.forEach(x -> {
                    Dish dish = new Dish();
                    // Copies matching properties from the returned item, then sets the store,
                    // platform and timestamps.
                    BeanUtils.copyProperties(x, dish);
                    dish.setStoreId(command.getStoreId());
                    dish.setCreateTime(new Date());
                    dish.setDeliveryPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
                    dish.setUpdateTime(new Date());
                    dishList.add(dish);
                });
            }
        }catch (Exception e){
            log.error("【饿百】查询商品分类失败，门店id：{}", command.getStoreId(), e);

        }


        return dishList;
    }

    private MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto transOrder(String message){
        // Parses the stored order JSON into the platform's order DTO. sendOrder uses this to read
        // the order, user and coordinates.
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto dto = JSONObject.parseObject(message, MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto.class);
        return dto;
    }

    @Override
    public MeEleNopDoaApiDtoOrderGetOrder getOrder(String orderId){
        // Queries the platform live by external order id. Any failure becomes a
        // JeecgBootException, which confirmOrder in turn wraps in its own message.
        MeEleRetailOrderGetReqDto request = new MeEleRetailOrderGetReqDto();
        request.setOrder_id(orderId);
        try {
            return juShiTaInterface.ebaiQueryOrderById(request).getOrder();
        }catch (Exception e){
            throw new JeecgBootException("【聚石塔】【饿百】查询订单失败：{}", e);
        }
    }

    private void deliverySyncLocation(String orderId, String lng, String lat){
        // Sends one rider position for the platform order. The UTC field is the current epoch
        // milliseconds as text, and altitude is a fixed "1".
        OrderSelfLocationReqDto dto = new OrderSelfLocationReqDto();
        LocationReqDto locationReqDto = new LocationReqDto();
        locationReqDto.setLatitude(lat);
        locationReqDto.setLongitude(lng);
        locationReqDto.setUTC(String.valueOf(System.currentTimeMillis()));
        locationReqDto.setAltitude("1");
        dto.setLocation(locationReqDto);
        dto.setOrder_id(orderId);
        juShiTaInterface.ebaiSelfDeliverySyncLocation(dto);
    }

    private void deliverySyncState(String orderId, Integer status, String name, String phone){
        // Sends a delivery state, for example RECEIVE from execDeliveryOrderEvent, with the
        // rider's name and phone. The distributor id and rider id are fixed values.
        MeEleNopDoaApiParamRequestOrderOrderStateSyncReqDto dto = new MeEleNopDoaApiParamRequestOrderOrderStateSyncReqDto();
        dto.setState(status);
        dto.setDistributor_id(201);
        dto.setOrderId(orderId);
        MeEleNopDoaApiParamRequestOrderKnightReqDto reqDto = new MeEleNopDoaApiParamRequestOrderKnightReqDto();
        reqDto.setId(1L);
        reqDto.setName(name);
        reqDto.setPhone(phone);
        dto.setKnight(reqDto);
        juShiTaInterface.ebaiSelfDeliverySyncState(dto);
    }

    private void deliverySendOrder(String orderId, String phone){
        // Reports the order as sent out, giving the rider phone.
        MeEleRetailOrderSendoutInputParam dto = new MeEleRetailOrderSendoutInputParam();
        dto.setOrder_id(orderId);
        dto.setPhone(phone);
        juShiTaInterface.ebaiDeliverySendOrder(dto);
    }

    private void deliveryDoneOrder(String orderId){
        // Reports the order as complete. It is called only from execDoneOrderEvent, after the
        // local record reaches STATUS_3.
        MeEleNopDoaApiParamRequestOrderOrderCompleteReqDto dto = new MeEleNopDoaApiParamRequestOrderOrderCompleteReqDto();
        dto.setOrder_id(orderId);
        juShiTaInterface.ebaiDeliveryDoneOrder(dto);
    }
}
