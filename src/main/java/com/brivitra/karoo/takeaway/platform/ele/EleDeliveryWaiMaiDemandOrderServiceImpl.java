/*
 * Runs the Ele.me takeaway platform flow: store authorisation and unbinding, taking in orders,
 * accepting them, creating delivery orders, cancelling, completing, and syncing rider status back
 * to the platform. The public entry points bindStore, unBindStore, orderSuccess,
 * waiMaiConfirmOrder, receiveOrder and cancelOrder only publish their command to the
 * TOPIC_DELIVERY_DEMAND topic. Methods that take the same command types do the real work. Order
 * state lives in OrderOneTouch rows found by platform id plus outer order number, or by delivery
 * order number. A row moves from STATUS_0 on intake to STATUS_1 when accepted, STATUS_2 once a
 * delivery order exists, and then STATUS_3 when done or STATUS_4 when cancelled.
 */
package com.brivitra.karoo.takeaway.platform.ele;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.EleWaiMaiDeliveryDemandOrderType;
import com.brivitra.karoo.contants.EleWaiMaiMessageTypeEnum;
import com.brivitra.karoo.contants.IsValidEnum;
import com.brivitra.karoo.contants.IzAutoReceiveEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.IzDisabledEnum;
import com.brivitra.karoo.contants.IzNewOrderEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.customer.entity.CustomerAddress;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.model.QueryDishCommand;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.order.model.CancelOrderCommand;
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
import com.brivitra.karoo.takeaway.platform.DeliveryDemandService;
import com.brivitra.karoo.takeaway.platform.ele.model.EleDeliveryParams;
import com.brivitra.karoo.takeaway.platform.ele.model.EleWaiMaiBindStoreCommand;
import com.brivitra.karoo.takeaway.platform.ele.model.EleWaiMaiMessageCommand;
import com.brivitra.karoo.takeaway.platform.ele.model.EleWaiMaiSystemParam;
import com.brivitra.karoo.takeaway.platform.model.CancelOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.CancelOrderReason;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformUnBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DispatcherLocationCommand;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import com.brivitra.karoo.takeaway.platform.model.GoodsUtils;
import com.brivitra.karoo.takeaway.platform.model.OrderSuccessCommand;
import com.brivitra.karoo.takeaway.platform.model.Params;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreUnBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.WaiMaiConfirmOrderCommand;
import com.brivitra.karoo.takeaway.qimen.JuShiTaInterface;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaConfirmOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaDeliverySyncRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryItemRequest;
import com.brivitra.karoo.takeaway.qimen.impl.request.JuShiTaQueryOrderRequest;
import com.brivitra.karoo.takeaway.qimen.impl.response.EleItemResponse;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;

import eleme.openapi.sdk.api.entity.order.OActivity;
import eleme.openapi.sdk.api.entity.order.OGoodsGroup;
import eleme.openapi.sdk.api.entity.order.OGroupItemAttribute;
import eleme.openapi.sdk.api.entity.order.OGroupItemSpec;
import eleme.openapi.sdk.api.entity.order.OLocationInfo;
import eleme.openapi.sdk.api.entity.order.OOrder;
import eleme.openapi.sdk.api.entity.order.OSelfDeliveryKnight;
import eleme.openapi.sdk.api.entity.order.OSelfDeliveryStateInfo;
import eleme.openapi.sdk.api.entity.order.UserExtraInfo;
import eleme.openapi.sdk.api.enumeration.order.OOrderRefundStatus;
import eleme.openapi.sdk.api.enumeration.order.OOrderStatus;
import eleme.openapi.sdk.api.enumeration.order.ORefundType;
import eleme.openapi.sdk.api.enumeration.order.OSelfDeliveryStateEnum;
import eleme.openapi.sdk.config.Config;
import eleme.openapi.sdk.oauth.OAuthClient;

import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.DySmsHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 饿了么外卖
 *
 */
@Service("eleDeliveryWaiMaiDemandOrderService")
public class EleDeliveryWaiMaiDemandOrderServiceImpl implements DeliveryDemandService, IEleDeliveryWaiMaiDemandOrderService {
    private static final Logger log = LoggerFactory.getLogger(EleDeliveryWaiMaiDemandOrderServiceImpl.class);

    /**
     * Send settings are looked up by customer and store. newOrder and transOrderOneTouchInfo both
     * use only the first match.
     */
    @Autowired
    private IOneTouchSendSettingService iOneTouchSendSettingService;

    @Autowired
    private DishService dishService;

    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    @Autowired
    private IDeliveryDemandPlatformService iDeliveryDemandPlatformService;

    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService iCustomerBoundDeliveryDemandPlatformService;

    @Autowired
    private IStoreService iStoreService;

    /**
     * Mapper that transOrderOneTouchInfo uses to turn the store's itemInfoId into a category name.
     */
    @Autowired
    private CapacityCategoryCommonMapper iCapacityCategoryCommonMapper;

    /**
     * These producer beans are optional. When no bean with the qualifier exists the field stays
     * null, and the matching publish method cannot be used. Every producer here sends to
     * TOPIC_DELIVERY_DEMAND with its own tag.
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
    @Qualifier("cancelOrderProducer")
    private AliyunDefaultProducer cancelOrderProducer;

    /**
     * Carries the delayed location-poll messages. execDeliveryOrderEvent sends the first one.
     * execDispatcherLocationEvent sends the next one after each poll, so this producer keeps the
     * whole polling loop running.
     */
    @Autowired(required = false)
    @Qualifier("findDispatcherLocationProducer")
    private AliyunDefaultProducer findDispatcherLocationProducer;

    @Autowired(required = false)
    @Qualifier("orderSuccessProducer")
    private AliyunDefaultProducer orderSuccessProducer;

    @Autowired(required = false)
    @Qualifier("waiMaiConfirmOrderProducer")
    private AliyunDefaultProducer waiMaiConfirmOrderProducer;

    @Autowired
    private ILbsRegionService iLbsRegionService;

    @Autowired
    private IDeviceService iDeviceService;

    @Autowired
    private ICustomerOrderService iCustomerOrderService;

    /**
     * Gateway for every call to the platform here: querying orders, confirming orders, syncing
     * self-delivery state, and listing items.
     */
    @Autowired
    private JuShiTaInterface juShiTaInterface;

    /**
     * Delay passed to delaySend for each location poll. The empty default leaves it null when the
     * property is not set.
     */
    @Value("${dispatcher.location.timeout:}")
    private Long timeOut;

    /**
     * Redirect target handed to the OAuth client in getBindUrl. The state string built there comes
     * back through this URL and ends up in bindStoreEvent.
     */
    @Value("${ele.bind-store:}")
    private String bindStoreUrl;

    /**
     * Passed as the first Config argument in getBindUrl, next to the app key and secret from the
     * platform row.
     */
    @Value("${ele.isSendBox:}")
    private Boolean isSendBox;

    @Autowired
    private ICustomerService customerService;

    /**
     * The SMS template code, sign name and key list that unBindStoreEvent uses when it texts a
     * customer whose store binding was removed.
     */
    @Value("${dyMsm.unbindNotify.templateCode:}")
    private String templateCodeUnbind;

    @Value("${dyMsm.unbindNotify.signName:}")
    private String unbindSignName;

    @Value("${dyMsm.unbindNotify.keys:}")
    private String keys;

    @Autowired
    private JPushUtil jPushUtil;

    private static final String SUCCESS = "success";

    private static final String OK = "OK";


    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        // A missing platform store id is replaced by a fixed default. This keeps the state string
        // below in two parts, so the split on ':' in bindStoreEvent always finds both.
        if (ObjectUtils.isEmpty(deliveryDemandPlatformBindCommand.getPlatformStoreId())) {
            deliveryDemandPlatformBindCommand.setPlatformStoreId(666L);
        }
        // The app key and secret are read from the platform row's systemParam JSON on every call,
        // through getSystemParam.
        EleWaiMaiSystemParam systemParam = getSystemParam();

        Config config = new Config(isSendBox, systemParam.getAppKey(), systemParam.getAppSecret());


        // The state has the form '<storeId>:<platformStoreId>'; for example, store 12 with
        // platform id 34 gives '12:34'. bindStoreEvent splits it on ':'. It reads the first part
        // as our store id and the second part as a comma-separated list of platform store ids.
        String state = deliveryDemandPlatformBindCommand.getStoreId() + ":" + deliveryDemandPlatformBindCommand.getPlatformStoreId();
        String scope = "all";
        OAuthClient client = new OAuthClient(config);
        // The OAuth client builds the authorisation URL from the redirect address, the 'all' scope
        // and the state. The URL is logged and returned unchanged.
        String url = client.getAuthUrl(bindStoreUrl, scope, state);
        log.info("------【饿了么】返回授权地址：{}", url);
        return url;
    }

    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {
        // A fixed merchant login page is returned for unbinding. The command argument is not read.
        return "https://melody.shop.ele.me/login";
    }

    @Override
    public Object bindStore(StoreBindEventCommand storeBindEventCommand) {
        // Only queues the command and reports success. Storing the binding is done by
        // bindStoreEvent, which takes the same command type.
        storeBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_BIND_STORE", storeBindEventCommand);
        return "success";
    }

    @Override
    public Object unBindStore(StoreUnBindEventCommand storeUnBindEventCommand) {
        // Only queues the command. Removing bindings and notifying customers happens in
        // unBindStoreEvent.
        storeUnBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_UNBIND_STORE", storeUnBindEventCommand);
        return "success";
    }

    @Override
    public Object orderSuccess(OrderSuccessCommand orderSuccessCommand) {
        // Only queues the completion message. execOrderSuccessEvent takes the same command and
        // moves the record to STATUS_3.
        orderSuccessProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_ORDER_SUCCESS", orderSuccessCommand);
        return "OK";
    }

    @Override
    public Object waiMaiConfirmOrder(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        // Only queues the platform's acceptance message. execWaiMaiConfirmOrderEvent takes the
        // same command type.
        waiMaiConfirmOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_CONFIRM_ORDER", waiMaiConfirmOrderCommand);
        return "OK";
    }

    @Override
    public void confirmOrder(ConfirmOrderCommand confirmOrderCommand) {

        // Finds the intake record by platform id and outer order number. If several rows match,
        // only the first is used. If none match, an exception is thrown.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        hashMap.put("out_order_number", confirmOrderCommand.getOutOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(hashMap);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            throw new JeecgBootException("【饿了么】无此订单");
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        // Only a STATUS_0 record is confirmed. Any other status returns quietly, so a repeated
        // confirm, whether manual or automatic, does nothing.
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            return;
        }

        log.info("【饿了么】商户确认接单，我们同步状态到饿了么");

        try {

            // The live order is fetched first. If the platform already marks it valid, the method
            // returns and the record stays STATUS_0 until the valid message reaches
            // execWaiMaiConfirmOrderEvent. Any other status that is not unprocessed is an error.
            OOrder order = getOrder(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber());

            // 如果订单不是待接单(unprocessed )状态
            if (!OOrderStatus.unprocessed.equals(order.getStatus())) {


                // 如果订单已是有效(valid)状态  表示饿了么已经确认接单
                if (OOrderStatus.valid.equals(order.getStatus())) {
                    log.info("【饿了么】该订单已经确认接单，无需操作");
                    return;
                }
                throw new JeecgBootException("【饿了么】订单不是待接单状态");
            }

            log.info("【饿了么】确认订单，饿了么订单号：{}", confirmOrderCommand.getOutOrderNumber());

            JuShiTaConfirmOrderRequest request = new JuShiTaConfirmOrderRequest();
            request.setStoreId(orderOneTouch.getStoreId());
            request.setOrderId(orderOneTouch.getOutOrderNumber());

            juShiTaInterface.eleConfirmOrder(request);

        } catch (Exception e) {
            // Every failure in the block is replaced by this generic exception. That includes the
            // not-pending exception above and remote call errors. Callers cannot tell these apart,
            // and the local record is left unchanged.
            throw new JeecgBootException("【饿了么】确认订单异常");
        }

        // Reached only after the platform accepted the confirm call. The record becomes STATUS_1,
        // with receive and update times set to now.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void sendOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule) {
        log.info("【饿了么】开始准备发单");
        // receiveData holds the message JSON that newOrder stored. Every field read below
        // therefore comes from the platform's original order message.
        EleWaiMaiMessageCommand originalOrderInfo = JSON.parseObject(orderOneTouch.getReceiveData(), EleWaiMaiMessageCommand.class);

        Store store = iStoreService.getById(orderOneTouch.getStoreId());

        SaveOneTouchOrderCommand saveOneTouchOrderCommand = new SaveOneTouchOrderCommand();
        // The send rule supplies the model and the pickup offsets. newOrder passes in the rule
        // parsed from the store's first send setting.
        saveOneTouchOrderCommand.setModel(oneTouchSendRule.getModel());
        saveOneTouchOrderCommand.setCustomerId(store.getCustomerId());
        saveOneTouchOrderCommand.setOutOrderId(orderOneTouch.getOutOrderNumber());

        Date appointmentTime;
        // 判断是否为预约单
        if ("true".equals(originalOrderInfo.getBook())) {
            log.info("【饿了么】这是预约单，所以预约时间有意义。");
            Date deliverTime = null;
            try {
                // deliverTime uses the same 'yyyy-MM-dd HH:mm:ss' pattern that
                // createEleWaiMaiMessageCommand writes. If parsing fails, the error is only logged
                // and deliverTime stays null.
                deliverTime = DateUtils.parseDate(originalOrderInfo.getDeliverTime(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                log.error("【饿了么】时间转换失败:{}", originalOrderInfo.getDeliverTime());
            }
            // Booked orders are scheduled beforeOrderAppointment minutes ahead of the customer's
            // delivery time. For example, delivery at 12:30:00 with 20 gives a pickup at 12:10:00.
            // A missing rule value counts as 0.
            int minutes = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment())) {
                minutes = oneTouchSendRule.getBeforeOrderAppointment();
            }
            appointmentTime = DateUtils.addMinutes(deliverTime, -minutes);
        } else {
            Date date = new Date();
            // Orders that are not booked are scheduled afterOrderSend minutes from now; for
            // example, 5 means five minutes after this call. A missing value means right away.
            int minutes = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend())) {
                minutes = oneTouchSendRule.getAfterOrderSend();
            }
            appointmentTime = DateUtils.addMinutes(date, minutes);
        }

        saveOneTouchOrderCommand.setAppointmentTime(appointmentTime);

        saveOneTouchOrderCommand.setGoodsTypeId(store.getItemInfoId());


        // Goods groups are converted to cart groups, and the total weight is worked out from them
        // by GoodsUtils.calWeight. transOrderOneTouchInfo does the same to show the weight.
        List<CartGroups> pocketList = transPockList(JSONArray.parseArray(originalOrderInfo.getGroups(), OGoodsGroup.class));
        Integer weight = GoodsUtils.calWeight(pocketList);
        saveOneTouchOrderCommand.setWeight(weight);

        saveOneTouchOrderCommand.setStoreId(store.getId());
        saveOneTouchOrderCommand.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);

        saveOneTouchOrderCommand.setPickUpNumber(orderOneTouch.getPickUpNumber());

        saveOneTouchOrderCommand.setRemark(originalOrderInfo.getDescription());

        String deliveryGeo = originalOrderInfo.getDeliveryGeo();

        // deliveryGeo has the form 'longitude,latitude'. Part 0 is passed as the longitude and
        // part 1 as the latitude, both to the geocoder and to CustomerAddress.
        String[] jwdArray = deliveryGeo.split(",");

        LocationVO locationVO = AutoNaviMapApi.getLocation(jwdArray[0], jwdArray[1]);

        // 高德转为本地cityCode
        String adcode = locationVO.getAdcode();
        // The geocoder's adcode is translated into the local region code that the order service
        // works with.
        String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(adcode);

        // The receiver phone is the first entry of phoneList, with commas turned into '#'; for
        // example, 'A,B' becomes 'A#B'. An empty list makes get(0) throw.
        saveOneTouchOrderCommand.setReceiveAddressInfo(new CustomerAddress(jwdArray[0], jwdArray[1], localCodeByGaoDeCode, originalOrderInfo.getAddress(), "", originalOrderInfo.getConsignee(), JSONArray.parseArray(originalOrderInfo.getPhoneList(), String.class).get(0).replace(",", "#")));

        // The sender side is the store itself: its coordinates, region code, position, house
        // number and contact.
        saveOneTouchOrderCommand.setSendAddressInfo(new CustomerAddress(store.getLongitude(), store.getLatitude(), store.getCode(), store.getPosition(), store.getHouseNum(), store.getContactName(), store.getContactPhone()));

        log.info("=========================【饿了么】开始调用下单接口:{}========================", saveOneTouchOrderCommand);

        // Creates the delivery order. The number returned is what riderTransferOrder,
        // execDoneOrderEvent, execDeliveryOrderEvent and the location poll later search by.
        String orderNumber = iCustomerOrderService.saveOneTouchOrder(saveOneTouchOrderCommand);

        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(orderNumber);
        orderOneTouch.setUpdateTime(new Date());
        // STATUS_2 marks the record as dispatched. riderTransferOrder, execDeliveryOrderEvent and
        // the location poll need this state. execCancelOrderEvent cancels a delivery order only
        // from this state.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);
        log.info("【饿了么】一键发单已经OK,更新数据库记录");
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch) {
        log.info("====================【饿了么】小票转换==================");
        // Builds the ticket from the stored message JSON. newOrder uses it for the customer and
        // kitchen prints, and execCancelOrderEvent uses it for the cancel print.
        EleWaiMaiMessageCommand originalOrderInfo = JSONObject.parseObject(orderOneTouch.getReceiveData(), EleWaiMaiMessageCommand.class);

        PrinterTemplate printerTemplate = new PrinterTemplate();


        // The printed pickup code is the platform's daily serial number. newOrder also stores this
        // as the record's pickUpNumber.
        printerTemplate.setPickUpCode(originalOrderInfo.getDaySn());


        //发票
        String userExtraInfo = originalOrderInfo.getUserExtraInfo();
        // userExtraInfo is a JSON object. createEleWaiMaiMessageCommand wraps it as a map with the
        // keys userExtraInfo and invoice, which is why the invoice is read here by key.
        Map<String, String> userExtraMap = (Map<String, String>) JSON.parseObject(userExtraInfo, Map.class);

        String invoice = userExtraMap.get("invoice");
        printerTemplate.setInvoice(invoice);

        printerTemplate.setTitle("饿了么");

        // Only the store name is taken from the store row. A missing store row makes this step
        // fail.
        Store store = iStoreService.getById(orderOneTouch.getStoreId());

        printerTemplate.setStoreName(store.getStoreName());

        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());

        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());

        try {
            // The plan time is set only when a delivery time exists. A badly formatted value is
            // logged and the plan time is left unset.
            if (!ObjectUtils.isEmpty(originalOrderInfo.getDeliverTime())) {
                printerTemplate.setPlanTime(DateUtils.parseDate(originalOrderInfo.getDeliverTime(), "yyyy-MM-dd HH:mm:ss"));
            }

        } catch (ParseException e) {
            log.error("【饿了么】时间转换失败,{}", originalOrderInfo.getDeliverTime());
        }

        printerTemplate.setRemarks(originalOrderInfo.getDescription());

        printerTemplate.setRecipientAddress(originalOrderInfo.getAddress());

        printerTemplate.setPocketList(transPockList(JSONArray.parseArray(originalOrderInfo.getGroups(), OGoodsGroup.class)));

        // Packing fee, delivery fee and paid amount are built with new BigDecimal(String), so they
        // must be numeric strings. createEleWaiMaiMessageCommand produces them with
        // String.valueOf.
        printerTemplate.setPackingFee(new BigDecimal(originalOrderInfo.getPackageFee()));


        printerTemplate.setPickUpFee(new BigDecimal(originalOrderInfo.getDeliverFee()));


        printerTemplate.setPaidAmount(new BigDecimal(originalOrderInfo.getTotalPrice()));


        printerTemplate.setCustomerName(originalOrderInfo.getConsignee());

        List<String> phoneListStr = JSONArray.parseArray(originalOrderInfo.getConsigneePhones(), String.class);
        log.info("========【饿了么】===手机号：{}", phoneListStr);
        if (!CollectionUtils.isEmpty(phoneListStr)) {

            String lastPhone = phoneListStr.get(0);

            // Only the last four characters of the first consignee phone are printed. For example,
            // a value ending '5678' prints '5678'. The value needs at least four characters, or
            // substring throws.
            printerTemplate.setLastPhone(lastPhone.substring(lastPhone.length() - 4));
        }


        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        // Each order activity becomes one discount line with its name and amount. The amount goes
        // through String.valueOf first, so a double such as 3.5 becomes exactly 3.5 and not its
        // binary expansion.
        List<OActivity> activityList = JSONArray.parseArray(originalOrderInfo.getOrderActivities(), OActivity.class);
        if (!CollectionUtils.isEmpty(activityList)) {
            activityList.forEach(activity -> {
                // Discount is an inner class, so a spare PrinterTemplate is created only to
                // instantiate it.
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(activity.getName());
                discount.setAmount(new BigDecimal(String.valueOf(activity.getAmount())));
                discountList.add(discount);
            });
        }


        printerTemplate.setDiscountList(discountList);

        List<String> phoneList = JSONArray.parseArray(originalOrderInfo.getPhoneList(), String.class);
        if (!CollectionUtils.isEmpty(phoneList)) {
            // Entries are labelled from 1 and rewritten in place. For example, ['A,B'] becomes
            // ['虚拟号码1：A#B'], with commas turned into '#' as in sendOrder.
            for (int i = 1; i <= phoneList.size(); i++) {
                String phone = phoneList.get(i - 1);
                phone = "虚拟号码".concat(String.valueOf(i)).concat("：").concat(phoneList.get(i - 1)).replace(",", "#");
                phoneList.set(i - 1, phone);
            }
        }
        log.info("========【饿了么】===手机号：{},size:{}", phoneList, phoneList.size());

        printerTemplate.setPhoneList(phoneList);

        return printerTemplate;
    }

    @Override
    public Object receiveOrder(ReceiveOrderEventCommand receiveOrderEventCommand) {
        // Only queues the new-order message. execReceiveOrderEvent takes the same command and runs
        // newOrder.
        receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_RECEIVE_ORDER", receiveOrderEventCommand);
        return "OK";
    }

    @Override
    public Object cancelOrder(CancelOrderEventCommand cancelOrderEventCommand) {
        // Only queues the cancel or refund message. execCancelOrderEvent takes the same command
        // and decides whether it applies.
        cancelOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_CANCEL_ORDER", cancelOrderEventCommand);
        return "OK";
    }

    @Override
    public void execWaiMaiConfirmOrderEvent(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        EleWaiMaiMessageCommand originalOrderInfo = JSONObject.parseObject(waiMaiConfirmOrderCommand.getMessage(), EleWaiMaiMessageCommand.class);
        log.info("【饿了么】确认订单对象：{}", originalOrderInfo);
        // Only a message whose status is 'valid' is acted on. Every other status notification that
        // reaches here is ignored.
        if (!OOrderStatus.valid.name().equals(originalOrderInfo.getStatus())) {
            return;
        }

        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        orderOneTouchMap.put("out_order_number", originalOrderInfo.getId());


        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            //补偿机制 入库继续流程
            log.info("【饿了么】不存在该饿了么订单，启动补偿机制（入库继续流程），饿了么订单号：{}", originalOrderInfo.getId());
            // Recovery path used when no record exists yet. The store comes from the first binding
            // for the shop, so an empty binding list makes get(0) throw. The full order is then
            // fetched and rebuilt into message form. newOrder runs with NO, so the record is saved
            // as already accepted and auto-accept is skipped.
            List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.getEleByShopId(originalOrderInfo.getShopId());
            String storeId = customerBoundDeliveryDemandPlatforms.get(0).getStoreId().toString();
            OOrder order = getOrder(Long.valueOf(storeId), originalOrderInfo.getId());
            EleWaiMaiMessageCommand createOrderInfo = createEleWaiMaiMessageCommand(order);

            log.info("【饿了么】确认订单进行新订单流程");
            try {
                newOrder(createOrderInfo, IzNewOrderEnum.NO);
            } catch (DataIntegrityViolationException e) {
                log.error("===【饿了么】【确认订单】新订单入库失败，订单号:{}，错误原因：{}，如果订单正常请忽略",originalOrderInfo.getId(), e.getCause().getMessage());
            }

            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        // Records that are already accepted or further along are left alone, so a repeated or late
        // valid message changes nothing.
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该饿了么订单不需要确认，饿了么订单号：{}", originalOrderInfo.getId());
            return;
        }

        // The same transition that confirmOrder makes, applied here when the platform reports the
        // acceptance itself.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void bindStoreEvent(StoreBindEventCommand storeBindEventCommand) {
        log.info("------【饿了么】消费者开始消费，饿了么门店绑定数据:{}", storeBindEventCommand.toString());
        EleWaiMaiBindStoreCommand originalStoreInfo = JSON.parseObject(storeBindEventCommand.getMessage(), EleWaiMaiBindStoreCommand.class);
        String state = originalStoreInfo.getState();
        // The state is the '<storeId>:<platformStoreIds>' string from getBindUrl, returned through
        // the OAuth redirect. A state without ':' makes stateArray[1] throw.
        String[] stateArray = state.split(":");

        Long storeId = Long.valueOf(stateArray[0]);
        // 我们的门店Id
        Store byId = iStoreService.getById(storeId);
        // The customer is taken from our own store row. Bindings are scoped to the customer, not
        // only to the store.
        Long customerId = byId.getCustomerId();

        // 查询该客户已有的饿了么绑定
        Map<String, Object> boundMap = new HashMap<>();
        boundMap.put("customer_id", customerId);
        boundMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        // Fetches every existing binding on this platform for this customer, across all of their
        // stores.
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.listByMap(boundMap);
        // 本次授权的饿了么门店
        String eleId = stateArray[1];
        List<String> allStores = Arrays.asList(eleId.split(","));

        // 删除包含相同饿了么门店的旧绑定
        for (CustomerBoundDeliveryDemandPlatform customerBound : customerBoundDeliveryDemandPlatforms) {
            // An older binding is removed when any of its comma-separated platform store ids is in
            // the new list. For example, an old '7,8' against a new '8,9' is removed because of 8.
            // This leaves each platform store bound only by the row saved below.
            String platformStoreId = customerBound.getPlatformStoreId();
            String[] platformStoreIds = platformStoreId.split(",");
            for (String store : platformStoreIds) {
                if (allStores.contains(store)) {
                    iCustomerBoundDeliveryDemandPlatformService.removeById(customerBound.getId());
                }
            }
        }
        // 绑定关系插入
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = new CustomerBoundDeliveryDemandPlatform();
        customerBoundDeliveryDemandPlatform.setCustomerId(customerId);
        customerBoundDeliveryDemandPlatform.setStoreId(storeId);
        // The raw second part of the state is stored as it is. It keeps the comma-separated form
        // that the removal loop above splits.
        customerBoundDeliveryDemandPlatform.setPlatformStoreId(stateArray[1]);
        customerBoundDeliveryDemandPlatform.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        customerBoundDeliveryDemandPlatform.setIzBound(IzBoundEnum.YES.value);
        // The bind message's annotated fields are kept as a JSON list of key, name and value,
        // built by transParams.
        customerBoundDeliveryDemandPlatform.setParams(transParams(originalStoreInfo));
        customerBoundDeliveryDemandPlatform.setCreateTime(new Date());
        customerBoundDeliveryDemandPlatform.setUpdateTime(new Date());
        iCustomerBoundDeliveryDemandPlatformService.save(customerBoundDeliveryDemandPlatform);


        //拉取新菜品入库
        try {
            // The dish refresh runs last, and any failure is only logged. The binding saved above
            // stays even when the menu cannot be fetched.
            dishService.refreshAndSaveDish(customerId, storeId, DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        } catch (Exception e) {
            log.error("【分单打印】获取新菜单失败，返回原先数据,门店id:{},外卖平台id:{}", storeId, DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        }
    }

    /**
     * Reads the fields declared on the bean's own class, not its superclasses, and keeps only
     * those carrying ApiModelProperty. For example, a field shopId annotated 'shop' with value 5
     * becomes {key:'shopId', name:'shop', value:'5'}. A null field becomes the string 'null'.
     * Returns null if a field cannot be read.
     */
    private String transParams(Object bean) {
        List<Params> paramsList = new ArrayList<>();
        try {
            Class clazz = bean.getClass();
            if (clazz == null) {
                return null;
            }
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                ApiModelProperty readOnly = field.getAnnotation(ApiModelProperty.class);
                if (readOnly == null) {
                    continue;
                }
                // Opens the field so that get works whatever its access modifier.
                field.setAccessible(true);
                Params params = new Params();
                params.setKey(field.getName());
                params.setName(readOnly.value());
                params.setValue(String.valueOf(field.get(bean)));
                paramsList.add(params);
            }
            return JSONObject.toJSONString(paramsList);
        } catch (IllegalAccessException e) {
            log.error("content:{}", e);
            return null;
        }
    }

    @Override
    public void unBindStoreEvent(StoreUnBindEventCommand storeUnBindEventCommand) {
        if (null != storeUnBindEventCommand) {
            log.info("【饿了么外卖】门店解绑请求：{}", JSON.toJSONString(storeUnBindEventCommand));
        }
        // The unbind message is read as an order message only to get its shopId.
        EleWaiMaiMessageCommand originalStoreInfo = JSON.parseObject(storeUnBindEventCommand.getMessage(), EleWaiMaiMessageCommand.class);
        Map<String, Object> unBindE = new HashMap<>();
        unBindE.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        unBindE.put("platform_store_id", originalStoreInfo.getShopId());

        // Bindings are found by platform shop id through getEleByShopId. An empty result means an
        // earlier unbind already removed them, so the event does nothing more.
        List<CustomerBoundDeliveryDemandPlatform> deliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.getEleByShopId(originalStoreInfo.getShopId());

        if (CollectionUtils.isEmpty(deliveryDemandPlatforms)) {
            log.error("【饿了么】门店已经删除，不需要再次操作，platformStoreId：{}", originalStoreInfo.getShopId());
            return;
        }
        for (CustomerBoundDeliveryDemandPlatform customerBound : deliveryDemandPlatforms) {
            // Each binding is deleted before its customer is texted. The text carries the platform
            // name and store name. An SMS ClientException is logged and the loop moves on to the
            // next binding. The store and customer rows must exist, because they are dereferenced
            // directly.
            iCustomerBoundDeliveryDemandPlatformService.removeById(customerBound.getId());

            JSONObject obj = new JSONObject();
            String storeName = iStoreService.getById(customerBound.getStoreId()).getStoreName();
            String customerPhone = customerService.getById(customerBound.getCustomerId()).getPhoneNum();
            obj.put("platName", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.name);
            obj.put("storeName", storeName);
            try {
                log.info("【饿了么外卖】向 {} 发送解绑通知", customerPhone);
                DySmsHelper.sendSms(customerPhone, obj, templateCodeUnbind, unbindSignName, keys);
            } catch (ClientException e) {
                log.error("【饿了么外卖】门店解绑发送短信失败！】:{}", e.getMessage());
            }
        }
        log.info("【饿了么外卖】门店解绑结束");
    }

    @Override
    public void riderTransferOrder(RiderTransferOrderCommand riderTransferOrderCommand) {

        // Looks the record up by delivery order number alone, with no platform filter, and uses
        // the first match.
        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_order_number", riderTransferOrderCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该订单，外卖订单号：" + riderTransferOrderCommand.getDeliveryOrderNumber());
            return;
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        // Only a dispatched (STATUS_2) record has a delivery order to refresh. Other states are
        // logged and ignored.
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该订单状态不是已发配送，不能操作");
            return;
        }
        // 刷新配送信息
        FindRiderLocationInfoVO riderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());

        orderOneTouch.setDispatcherName(riderLocationInfoVO.getDeliveryName());
        orderOneTouch.setDispatcherPhone(riderLocationInfoVO.getDeliveryPhone());
        orderOneTouch.setDistance(Integer.valueOf(riderLocationInfoVO.getDistance()));
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
        // 发送配送状态
        RefreshOrderStatusVo refreshOrderStatusVo = iCustomerOrderService.refreshOrderStatus(orderOneTouch.getDeliveryOrderNumber());

        try {
            OSelfDeliveryStateInfo oSelfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            oSelfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            // The same fixed distributor id is sent with every self-delivery sync in this class.
            oSelfDeliveryStateInfo.setDistributorId(201l);
            if (!ObjectUtils.isEmpty(riderLocationInfoVO)) {
                OSelfDeliveryKnight knight = new OSelfDeliveryKnight();
                knight.setPhone(riderLocationInfoVO.getDeliveryPhone());
                knight.setName(riderLocationInfoVO.getDeliveryName());
                oSelfDeliveryStateInfo.setKnight(knight);
                // The rider's delivery platform id is turned into a company name by
                // transThirdLogisticsId. Unknown ids send a null name.
                oSelfDeliveryStateInfo.setDeliveryCompanyName(transThirdLogisticsId(riderLocationInfoVO.getDistributionPlatformId()));
                OLocationInfo info = new OLocationInfo();
                if (!ObjectUtils.isEmpty(riderLocationInfoVO.getLat())) {
                    info.setLatitude(Double.valueOf(riderLocationInfoVO.getLat()));
                }
                if (!ObjectUtils.isEmpty(riderLocationInfoVO.getLng())) {
                    info.setLongitude(Double.valueOf(riderLocationInfoVO.getLng()));
                }
                // 海拔信息
                info.setAltitude(Double.valueOf("1"));
                // 当前时间戳
                info.setUtc(System.currentTimeMillis() / 1000);
            }

            oSelfDeliveryStateInfo.setState(transDeliveryStatus(refreshOrderStatusVo.getOrderStatus()));
            // This sync passes no location object. Any sync failure is only logged, so the rider
            // data saved above stays.
            deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), oSelfDeliveryStateInfo, null);

        } catch (Exception e) {
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
    }

    @Override
    public void execReceiveOrderEvent(ReceiveOrderEventCommand receiveOrderEventCommand) {
        EleWaiMaiMessageCommand originalOrderInfo = JSONObject.parseObject(receiveOrderEventCommand.getMessage(), EleWaiMaiMessageCommand.class);
        // 新订单
        try {
            // Fresh platform orders go into newOrder with YES. That saves them as STATUS_0 and may
            // auto-accept and auto-dispatch them, depending on the store's send setting. A
            // DataIntegrityViolationException from the insert is logged and swallowed.
            newOrder(originalOrderInfo, IzNewOrderEnum.YES);
        } catch (DataIntegrityViolationException e) {
            log.error("===【饿了么】【新订单】新订单入库失败，订单号:{}，错误原因：{},如果订单正常请忽略",originalOrderInfo.getId(), e.getCause().getMessage());
        }
    }

    @Override
    public void execCancelOrderEvent(CancelOrderEventCommand cancelOrderEventCommand) {
        EleWaiMaiMessageCommand originalOrderInfo = JSONObject.parseObject(cancelOrderEventCommand.getMessage(), EleWaiMaiMessageCommand.class);

        String orderId;
        // Cancel, forced-invalidate and invalidate messages count only when the order status is
        // already 'invalid'. Every other message type that reaches here goes down the refund
        // branch, and counts only when refundStatus is 'successful'.
        if (EleWaiMaiMessageTypeEnum.ORDER_CANCEL.value.equals(originalOrderInfo.getType()) || EleWaiMaiMessageTypeEnum.ORDER_FORCE_INVALIDATE.value.equals(originalOrderInfo.getType()) || EleWaiMaiMessageTypeEnum.ORDER_INVALIDATE.value.equals(originalOrderInfo.getType())) {
            if (!originalOrderInfo.getStatus().equals(OOrderStatus.invalid.name())) {

                return;
            }
            orderId = originalOrderInfo.getId();
        } else {
            if (!OOrderRefundStatus.successful.name().equals(originalOrderInfo.getRefundStatus())) {
                return;
            }
            orderId = originalOrderInfo.getId();
        }

        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        // The lookup uses platform id plus outer order number, the same keys newOrder checks for
        // duplicates.
        orderOneTouchMap.put("out_order_number", String.valueOf(orderId));

        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该订单，外部订单号：{}", orderId);
            return;
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        // Completed (STATUS_3) and cancelled (STATUS_4) records are final, so later cancel or
        // refund messages are ignored.
        if (OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus()) || OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该订单状态已完成或者已取消，请勿操作。orderOneTouchId：{}", orderOneTouch.getId());
            return;
        }

        // The full order is fetched for its cancellation description, which goes into the stored
        // reason. A failed fetch throws before anything is changed.
        OOrder order = getOrder(orderOneTouch.getStoreId(), orderId);

        // When this type and refund-type test passes, only the cancel reason is recorded. The
        // method then returns, without touching status, the delivery order or any alert.
        if ((EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_REFUND.value.equals(originalOrderInfo.getType()) || EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_REFUND.value.equals(originalOrderInfo.getType())) && ORefundType.normal.equals(originalOrderInfo.getRefundType())) {

            CancelOrderReason cancelOrderReason = new CancelOrderReason();
            cancelOrderReason.setCode(String.valueOf(originalOrderInfo.getType()));
            cancelOrderReason.setReason(order.getCancelOrderDescription());
            orderOneTouch.setCancelReason(JSONObject.toJSONString(cancelOrderReason));

            orderOneTouch.setUpdateTime(new Date());
            iOrderOneTouchService.updateById(orderOneTouch);
            return;
        }

        // 取消订单
        if (OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus()) && !OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus()) && !OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())) {
            CancelOrderCommand cancelOrderCommand = new CancelOrderCommand();
            cancelOrderCommand.setCancelType(OrderCancelTypeEnum.ORDER_PLATFORM.value);
            cancelOrderCommand.setOrderNo(orderOneTouch.getDeliveryOrderNumber());
            if (EleWaiMaiMessageTypeEnum.ORDER_CANCEL.value.equals(originalOrderInfo.getType()) || EleWaiMaiMessageTypeEnum.ORDER_INVALIDATE.value.equals(originalOrderInfo.getType())) {
                cancelOrderCommand.setReason(OrderCancelReasonEnum.OTHER);
            } else {
                cancelOrderCommand.setReason(OrderCancelReasonEnum.USER_CANCEL);
            }
            cancelOrderCommand.setTakeOut(Boolean.TRUE);
            iCustomerOrderService.cancelCustomerOrderAndDeliveryOrder(cancelOrderCommand);
        }

        // Every message that gets this far ends the record as STATUS_4, with an end time. The
        // reason is JSON: the code is the message type and the reason is the platform's
        // description.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_4.value);
        CancelOrderReason cancelOrderReason = new CancelOrderReason();
        cancelOrderReason.setCode(String.valueOf(originalOrderInfo.getType()));
        cancelOrderReason.setReason(order.getCancelOrderDescription());
        orderOneTouch.setCancelReason(JSONObject.toJSONString(cancelOrderReason));
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);

        // 商户同意取消或退款时不再提醒
        if (EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_CANCEL.value.equals(originalOrderInfo.getType()) || EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_REFUND.value.equals(originalOrderInfo.getType())) {
            return;
        }
        // Alerts for cancellations not agreed by the merchant: an app push, then a device audio
        // broadcast, then a printed cancel ticket. The broadcast and the print each sit in their
        // own try block, so a failure in one does not skip the other.
        jPushUtil.send(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId(), AudioBroadcastTypeEnum.CANCEL_BY_CONSUME, "");
        try {
            //取消订单播报
            log.info("【饿了么】取消订单播报");
            DeviceBroadcastCommand cancelOrderCommand = new DeviceBroadcastCommand();
            cancelOrderCommand.setStoreId(orderOneTouch.getStoreId());
            cancelOrderCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.CANCEL_BY_CONSUME);
            cancelOrderCommand.setOriginId(orderId);
            iDeviceService.audioBroadcast(cancelOrderCommand);
        } catch (Exception e) {
            log.error("【饿了么】顾客取消订单播报失败，订单orderOneTouchId：{}，原因：{}", orderOneTouch.getId(), e);
        }
        // 顾客撤销，本地打印提醒
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            // The cancel ticket reuses convertPrintTicket, so it shows the same content as the
            // original customer ticket, under the CANCEL_INVOICE type.
            PrinterTemplate printerTemplate = convertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(orderOneTouch.getStoreId());
            devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CANCEL_INVOICE);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.print(devicePrinterCommand);
        } catch (JeecgBootException e) {
            e.printStackTrace();
        } catch (Exception e) {
            log.error("【饿了么】顾客取消订单打印失败，touchId:{}，原因：{}", orderOneTouch.getId(), e.getMessage());
        }
    }

    @Override
    public void execOrderSuccessEvent(OrderSuccessCommand orderSuccessCommand) {
        EleWaiMaiMessageCommand originalOrderInfo = JSONObject.parseObject(orderSuccessCommand.getMessage(), EleWaiMaiMessageCommand.class);
        log.info("【饿了么】完成订单对象：{}", originalOrderInfo);
        // Only a message with 'settled' status completes the record. Any other status is ignored.
        if (!OOrderStatus.settled.name().equals(originalOrderInfo.getStatus())) {
            return;
        }

        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        orderOneTouchMap.put("out_order_number", String.valueOf(originalOrderInfo.getId()));

        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该饿了么订单，饿了么订单号：{}", originalOrderInfo.getId());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // A record already at STATUS_3 is left as it is, so repeated settle messages do not reset
        // its end time.
        if (OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该饿了么订单已经完成，不需要改变状态，饿了么订单号：{}", originalOrderInfo.getId());
            return;
        }
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void execCancelSendOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {

        // Filters by both delivery order number and platform, so only this platform's records
        // match.
        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_order_number", cancelSendOrderEventCommand.getDeliveryOrderNumber());
        orderOneTouchMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);

        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】无此外卖订单,外卖订单号：{}", cancelSendOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        try {
            OSelfDeliveryStateInfo oSelfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            oSelfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            oSelfDeliveryStateInfo.setDistributorId(201l);
            // Tells the platform the self-delivery was cancelled. A failure is logged, and the
            // local revert below still happens.
            oSelfDeliveryStateInfo.setState(OSelfDeliveryStateEnum.DELIVERY_CANCEL);
            deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), oSelfDeliveryStateInfo, null);
        } catch (Exception e) {
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
        // The record goes back to STATUS_1, the accepted-but-not-dispatched state that
        // confirmOrder sets. This also stops the location poll, which requires STATUS_2.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void execDoneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {

        // There is no platform filter and no status check. The first matching record is marked
        // STATUS_3 and saved before the platform is told.
        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_order_number", doneOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);

        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】无此外卖订单,外卖订单号：{}", doneOrderEventCommand.getDeliveryOrderNumber());
            return;
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);

        // 存在骑手信息 刷新骑手信息
        FindRiderLocationInfoVO riderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());

        try {
            OSelfDeliveryStateInfo oSelfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            // The location object is sent even when it is empty. It is filled only when the rider
            // lookup returns both coordinates.
            OLocationInfo info = new OLocationInfo();
            oSelfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            oSelfDeliveryStateInfo.setDistributorId(201l);
            if (!ObjectUtils.isEmpty(riderLocationInfoVO) && !ObjectUtils.isEmpty(riderLocationInfoVO.getLng()) && !ObjectUtils.isEmpty(riderLocationInfoVO.getLat())) {
                OSelfDeliveryKnight knight = new OSelfDeliveryKnight();
                knight.setPhone(riderLocationInfoVO.getDeliveryPhone());
                knight.setName(riderLocationInfoVO.getDeliveryName());
                oSelfDeliveryStateInfo.setKnight(knight);
                oSelfDeliveryStateInfo.setDeliveryCompanyName(transThirdLogisticsId(riderLocationInfoVO.getDistributionPlatformId()));

                info.setLatitude(Double.valueOf(riderLocationInfoVO.getLat()));
                info.setLongitude(Double.valueOf(riderLocationInfoVO.getLng()));
                // 海拔信息
                info.setAltitude(Double.valueOf("1"));
                // 当前时间戳
                info.setUtc(System.currentTimeMillis() / 1000);
            }

            // The completion state is sent whatever the rider lookup returned. A failure is logged
            // and the local STATUS_3 stays.
            oSelfDeliveryStateInfo.setState(OSelfDeliveryStateEnum.DELIVERY_COMPLETE);
            deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), oSelfDeliveryStateInfo, info);

        } catch (Exception e) {
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
    }

    @Override
    public void execDeliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand) {
        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_order_number", deliveryOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);

        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该订单，外卖订单号：{}", deliveryOrderEventCommand.getDeliveryOrderNumber());
            return;
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        // Only STATUS_2 records take rider details. A pick-up event for any other state is logged
        // and ignored.
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该订单状态不是待发配送，不能操作");
            return;
        }

        // 刷新配送信息
        FindRiderLocationInfoVO riderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());


        // The rider data saved locally comes from the event itself. The platform sync below uses
        // the rider info just looked up from the delivery order.
        orderOneTouch.setDistributionPlatformId(deliveryOrderEventCommand.getDistributionPlatformId());
        orderOneTouch.setDispatcherName(deliveryOrderEventCommand.getDispatcherName());
        orderOneTouch.setDispatcherPhone(deliveryOrderEventCommand.getDispatcherPhone());
        orderOneTouch.setDistance(deliveryOrderEventCommand.getDistance());
        iOrderOneTouchService.updateById(orderOneTouch);

        try {
            OSelfDeliveryStateInfo oSelfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            OLocationInfo info = new OLocationInfo();
            oSelfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            oSelfDeliveryStateInfo.setDistributorId(201l);
            if (!ObjectUtils.isEmpty(riderLocationInfoVO) && !ObjectUtils.isEmpty(riderLocationInfoVO.getLng()) && !ObjectUtils.isEmpty(riderLocationInfoVO.getLat())) {
                OSelfDeliveryKnight knight = new OSelfDeliveryKnight();
                knight.setPhone(riderLocationInfoVO.getDeliveryPhone());
                knight.setName(riderLocationInfoVO.getDeliveryName());
                oSelfDeliveryStateInfo.setKnight(knight);
                oSelfDeliveryStateInfo.setDeliveryCompanyName(transThirdLogisticsId(riderLocationInfoVO.getDistributionPlatformId()));
                if (!ObjectUtils.isEmpty(riderLocationInfoVO.getLat())) {
                    info.setLatitude(Double.valueOf(riderLocationInfoVO.getLat()));
                }
                if (!ObjectUtils.isEmpty(riderLocationInfoVO.getLng())) {
                    info.setLongitude(Double.valueOf(riderLocationInfoVO.getLng()));
                }
                // 海拔信息
                info.setAltitude(Double.valueOf("1"));
                // 当前时间戳
                info.setUtc(System.currentTimeMillis() / 1000);
            }

            // Reports that a rider accepted the delivery, with a location only when the lookup had
            // both coordinates.
            oSelfDeliveryStateInfo.setState(OSelfDeliveryStateEnum.DELIVERY_KNIGHT_ACCEPT);
            deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), oSelfDeliveryStateInfo, info);

        } catch (Exception e) {
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }

        // Starts the location poll: one delayed message after timeOut. execDispatcherLocationEvent
        // handles it and schedules the next one. A sync failure above does not stop the poll from
        // starting.
        DispatcherLocationCommand dispatcherLocationCommand = new DispatcherLocationCommand();
        dispatcherLocationCommand.setDeliveryOrderNumber(deliveryOrderEventCommand.getDeliveryOrderNumber());
        findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND", "TAGS_FIND_DISPATCHER_LOCATION", dispatcherLocationCommand, timeOut);
    }

    @Override
    public void execDispatcherLocationEvent(DispatcherLocationCommand dispatcherLocationCommand) {
        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_order_number", dispatcherLocationCommand.getDeliveryOrderNumber());
        // Filters by both delivery order number and platform, so other platforms' records are
        // never polled here.
        orderOneTouchMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);

        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】外卖没有该订单，配送订单号：", dispatcherLocationCommand.getDeliveryOrderNumber());
            return;
        }

        OrderOneTouch orderOneTouch = orderOneTouches.get(0);

        // Polling ends once the record leaves STATUS_2. That happens after completion (STATUS_3),
        // cancellation (STATUS_4) or a delivery cancel that reverts it to STATUS_1.
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】订单状态不是配送中，结束同步骑手位置");
            return;
        }

        // Polling also ends when sync is disabled for the whole platform. None of the early
        // returns here schedule another poll.
        DeliveryDemandPlatform platform = iDeliveryDemandPlatformService.getById(orderOneTouch.getDeliveryDemandPlatformId());

        if (IzDisabledEnum.YES.value.equals(platform.getIzDisabled())) {
            log.info("【饿了么】外卖平台实时同步骑手功能被禁用");
            return;
        }

        // 这里需要判断该门店是否绑定了该外卖平台 且是否被禁用
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("store_id", orderOneTouch.getStoreId());
        paramMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);

        // The store must still have a binding for this platform. Only the first binding's disabled
        // flag is checked.
        List<CustomerBoundDeliveryDemandPlatform> resBound = iCustomerBoundDeliveryDemandPlatformService.listByMap(paramMap);
        if (CollectionUtils.isEmpty(resBound)) {
            log.info("【饿了么】该门店没有绑定饿了么外卖平台,门店id：{}", orderOneTouch.getStoreId());
            return;
        }
        CustomerBoundDeliveryDemandPlatform bound = resBound.get(0);
        if (IzDisabledEnum.YES.value.equals(bound.getIzDisabled())) {
            log.info("【饿了么】该门店的饿了么外卖平台实时同步骑手功能被禁用，门店id：{}", orderOneTouch.getStoreId());
            return;
        }

        // 刷新配送信息
        FindRiderLocationInfoVO riderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        RefreshOrderStatusVo refreshOrderStatusVo = iCustomerOrderService.refreshOrderStatus(orderOneTouch.getDeliveryOrderNumber());

        // 配送信息暂不可用时稍后重试
        if (ObjectUtils.isEmpty(riderLocationInfoVO) || ObjectUtils.isEmpty(refreshOrderStatusVo)) {
            // When either lookup returns nothing, no sync is attempted. A fresh message is
            // scheduled after the same delay, so the poll keeps running until the delivery data
            // appears.
            DispatcherLocationCommand retryCommand = new DispatcherLocationCommand();

            retryCommand.setDeliveryOrderNumber(dispatcherLocationCommand.getDeliveryOrderNumber());
            findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND", "TAGS_FIND_DISPATCHER_LOCATION", retryCommand, timeOut);
            return;
        }


        try {
            OSelfDeliveryStateInfo oSelfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            OLocationInfo info = new OLocationInfo();
            oSelfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            oSelfDeliveryStateInfo.setDistributorId(201l);
            if (!ObjectUtils.isEmpty(riderLocationInfoVO) && !ObjectUtils.isEmpty(riderLocationInfoVO.getLng()) && !ObjectUtils.isEmpty(riderLocationInfoVO.getLat())) {
                OSelfDeliveryKnight knight = new OSelfDeliveryKnight();
                knight.setPhone(riderLocationInfoVO.getDeliveryPhone());
                knight.setName(riderLocationInfoVO.getDeliveryName());
                oSelfDeliveryStateInfo.setKnight(knight);
                oSelfDeliveryStateInfo.setDeliveryCompanyName(transThirdLogisticsId(riderLocationInfoVO.getDistributionPlatformId()));

                info.setLatitude(Double.valueOf(riderLocationInfoVO.getLat()));
                info.setLongitude(Double.valueOf(riderLocationInfoVO.getLng()));
                // 海拔信息
                info.setAltitude(Double.valueOf("1"));
                // 当前时间戳
                info.setUtc(System.currentTimeMillis() / 1000);
            }

            // The state comes from the delivery order's current status. A status outside
            // transDeliveryStatus's cases sends a null state.
            oSelfDeliveryStateInfo.setState(transDeliveryStatus(refreshOrderStatusVo.getOrderStatus()));
            deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), oSelfDeliveryStateInfo, info);

        } catch (Exception e) {
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }

        // Rescheduled after every attempt, whether the sync worked or not. The loop lasts until
        // one of the checks above returns.
        DispatcherLocationCommand newDispatcherLocationCommand = new DispatcherLocationCommand();
        newDispatcherLocationCommand.setDeliveryOrderNumber(dispatcherLocationCommand.getDeliveryOrderNumber());
        findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND", "TAGS_FIND_DISPATCHER_LOCATION", newDispatcherLocationCommand, timeOut);
    }

    @Override
    public OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO orderOneTouchVO) {

        // The detail view is built from the record, its stored message JSON and the store. The
        // store, platform and category rows must exist, because each is dereferenced directly.
        Store store = iStoreService.getById(orderOneTouchVO.getStoreId());
        EleWaiMaiMessageCommand originalOrderInfo = JSONObject.parseObject(orderOneTouchVO.getReceiveData(), EleWaiMaiMessageCommand.class);
        OrderOneTouchBaseVO orderOneTouchBaseVO = new OrderOneTouchBaseVO();

        orderOneTouchBaseVO.setId(orderOneTouchVO.getId());
        orderOneTouchBaseVO.setDeliveryDemandPlatform(orderOneTouchVO.getDeliveryDemandPlatformId());
        // The platform name comes from the enum entry for the record's platform id. The image
        // comes from the platform row further down.
        orderOneTouchBaseVO.setPlatformName(DeliveryDemandPlatformEnum.getByValue(orderOneTouchVO.getDeliveryDemandPlatformId()).name);
        orderOneTouchBaseVO.setStoreName(store.getStoreName());
        orderOneTouchBaseVO.setPickUpNumber(orderOneTouchVO.getPickUpNumber());
        orderOneTouchBaseVO.setRecipientAddress(originalOrderInfo.getDeliveryPoiAddress());
        orderOneTouchBaseVO.setRecipientName(originalOrderInfo.getConsignee());

        List<String> phoneList = JSONArray.parseArray(originalOrderInfo.getPhoneList(), String.class);
        if (!CollectionUtils.isEmpty(phoneList)) {
            // Commas in each phone entry become '#', as in sendOrder. Unlike the printed ticket,
            // no label is added.
            for (int i = 0; i < phoneList.size(); i++) {
                String phone = phoneList.get(i).replace(",", "#");
                phoneList.set(i, phone);
            }
        }

        orderOneTouchBaseVO.setRecipientPhone(phoneList);
        orderOneTouchBaseVO.setDesc(originalOrderInfo.getDescription());

        orderOneTouchBaseVO.setCartGroupsList(transPockList(JSONArray.parseArray(originalOrderInfo.getGroups(), OGoodsGroup.class)));
        // Original and total prices must be numeric strings, because they go through new
        // BigDecimal(String).
        orderOneTouchBaseVO.setOriginalPrice(new BigDecimal(originalOrderInfo.getOriginalPrice()));
        orderOneTouchBaseVO.setTotalPrice(new BigDecimal(originalOrderInfo.getTotalPrice()));

        // Dates are exposed as epoch milliseconds, and only when set. Missing ones stay unset in
        // the view.
        if (!ObjectUtils.isEmpty(orderOneTouchVO.getOrderTime())) {
            orderOneTouchBaseVO.setOrderTime(orderOneTouchVO.getOrderTime().getTime());
        }

        if (!ObjectUtils.isEmpty(orderOneTouchVO.getReceiveTime())) {
            orderOneTouchBaseVO.setReceiveTime(orderOneTouchVO.getReceiveTime().getTime());
        }

        if (!ObjectUtils.isEmpty(orderOneTouchVO.getSendTime())) {
            orderOneTouchBaseVO.setSendTime(orderOneTouchVO.getSendTime().getTime());
        }

        if (!ObjectUtils.isEmpty(orderOneTouchVO.getExpectedDeliveryTime())) {
            orderOneTouchBaseVO.setExpectedDeliveryTime(orderOneTouchVO.getExpectedDeliveryTime().getTime());
        }

        if (!ObjectUtils.isEmpty(orderOneTouchVO.getEndTime())) {
            orderOneTouchBaseVO.setEndTime(orderOneTouchVO.getEndTime().getTime());
        }

        orderOneTouchBaseVO.setStatus(orderOneTouchVO.getStatus());

        orderOneTouchBaseVO.setOutOrderNumber(orderOneTouchVO.getOutOrderNumber());


        DeliveryDemandPlatform deliveryDemandPlatform = iDeliveryDemandPlatformService.getById(orderOneTouchVO.getDeliveryDemandPlatformId());
        orderOneTouchBaseVO.setImage(deliveryDemandPlatform.getImage());

        orderOneTouchBaseVO.setIzDelivery(orderOneTouchVO.getIzDelivery());
        AddressQuery sendAddressQuery = new AddressQuery();

        sendAddressQuery.setLongitude(store.getLongitude());
        sendAddressQuery.setLatitude(store.getLatitude());
        sendAddressQuery.setCode(store.getCode());
        orderOneTouchBaseVO.setSendAddressQuery(sendAddressQuery);

        // 配送地址
        if (IzDeliveryEnum.YES.value.equals(orderOneTouchVO.getIzDelivery())) {
            // Only delivery orders get a shipping address. deliveryGeo is split as in sendOrder,
            // geocoded, and its adcode turned into the local code. The receiver city comes from
            // the same lookup.
            AddressQuery shippingAddressQuery = new AddressQuery();


            String lon = originalOrderInfo.getDeliveryGeo().split(",")[0];
            String lat = originalOrderInfo.getDeliveryGeo().split(",")[1];

            shippingAddressQuery.setLongitude(lon);
            shippingAddressQuery.setLatitude(lat);

            LocationVO locationVO = AutoNaviMapApi.getLocation(lon, lat);
            // 高德转为本地cityCode
            String adcode = locationVO.getAdcode();
            String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(adcode);
            shippingAddressQuery.setCode(localCodeByGaoDeCode);
            orderOneTouchBaseVO.setShippingAddressQuery(shippingAddressQuery);

            orderOneTouchBaseVO.setReceiverCityName(locationVO.getCity());
        }

        // 发货门店
        orderOneTouchBaseVO.setSendName(store.getContactName());
        orderOneTouchBaseVO.setCustomerId(store.getCustomerId());
        orderOneTouchBaseVO.setStoreId(store.getId());
        orderOneTouchBaseVO.setSendAddress(store.getPosition());
        orderOneTouchBaseVO.setSendHouseNum(store.getHouseNum());
        orderOneTouchBaseVO.setSendPhone(store.getContactPhone());

        // The category name is read through the mapper from the store's itemInfoId. The same id is
        // exposed as the category id.
        CapacityCategoryCommon capacityCategoryCommon = iCapacityCategoryCommonMapper.selectById(store.getItemInfoId());
        orderOneTouchBaseVO.setCategoryName(capacityCategoryCommon.getCategoryName());
        orderOneTouchBaseVO.setCategoryId(store.getItemInfoId());

        // 计重
        List<CartGroups> pocketList = transPockList(JSONArray.parseArray(originalOrderInfo.getGroups(), OGoodsGroup.class));
        // Weight is worked out exactly as in sendOrder, so the view matches the delivery order
        // that will be created.
        Integer weight = GoodsUtils.calWeight(pocketList);
        orderOneTouchBaseVO.setGoodsWeight(weight);


        // 预计取件时间
        Map<String, Object> appointmentTimeMap = new HashMap<>();
        // The pickup estimate repeats sendOrder's rule, using the first send setting for this
        // customer and store. With no setting both offsets are 0, so a booked order shows its
        // delivery time and an immediate one shows now.
        appointmentTimeMap.put("customer_id", store.getCustomerId());
        appointmentTimeMap.put("store_id", store.getId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(appointmentTimeMap);


        Date appointmentTime;
        // 判断是否为预约单
        if ("true".equals(originalOrderInfo.getBook())) {
            int minutes = 0;
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                minutes = ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment()) ? 0 : oneTouchSendRule.getBeforeOrderAppointment();
            }
            Date deliverTime = null;
            try {
                deliverTime = DateUtils.parseDate(originalOrderInfo.getDeliverTime(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                log.error("【饿了么】时间转换失败:{}", originalOrderInfo.getDeliverTime());
            }
            // A delivery time that fails to parse leaves deliverTime null. DateUtils.addMinutes
            // then rejects it, and building the view fails.
            appointmentTime = DateUtils.addMinutes(deliverTime, -minutes);
        } else {
            int minutes = 0;
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                minutes = ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend()) ? 0 : oneTouchSendRule.getAfterOrderSend();
            }
            Date date = new Date();
            appointmentTime = DateUtils.addMinutes(date, minutes);
        }
        orderOneTouchBaseVO.setExpectedPickupTime(appointmentTime.getTime());

        // The sender city is found by geocoding the store's own coordinates.
        LocationVO locationVO = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());

        orderOneTouchBaseVO.setSendCityName(locationVO.getCity());

        orderOneTouchBaseVO.setTipAmount(BigDecimal.ZERO);
        orderOneTouchBaseVO.setOutOrderNumber(orderOneTouchVO.getOutOrderNumber());

        return orderOneTouchBaseVO;
    }

    @Override
    public List<Dish> queryDishByPlat(QueryDishCommand queryDishCommand) {
        log.info("【饿了么外卖】-【分页获取店铺下的商品】-传入参数{}", JSONObject.toJSONString(queryDishCommand));
        // commonStoreId carries the platform shop id. A blank one means the store is not bound,
        // and that is raised as an error.
        if (StringUtils.isBlank(queryDishCommand.getCommonStoreId())) {
            log.error("【饿了么外卖】-该门店没有绑定饿了么外卖平台，门店id{}", queryDishCommand.getStoreId());
            throw new JeecgBootException("【饿了么外卖】-该门店没有绑定饿了么外卖平台");
        }

        JuShiTaQueryItemRequest juShiTaQueryItemRequest = new JuShiTaQueryItemRequest();
        juShiTaQueryItemRequest.setShopId(Long.parseLong(queryDishCommand.getCommonStoreId()));
        juShiTaQueryItemRequest.setStoreId(queryDishCommand.getStoreId());

        // The platform's item list comes back through the JuShiTa interface, queried with both the
        // platform shop id and our store id.
        List<EleItemResponse> oItemList = juShiTaInterface.eleQueryItem(juShiTaQueryItemRequest);

        if (!CollectionUtils.isEmpty(oItemList)) {
            List<Dish> dishList = new LinkedList<>();
            oItemList.forEach(item -> {
                // Only items marked valid become dishes. The category name becomes sort, the
                // sequence becomes seq, and the item id becomes the outer dish id, all tagged with
                // this platform and store.
                if (item.getIsValid() == IsValidEnum.VALID.value.intValue()) {
                    Dish dish = new Dish();
                    dish.setSort(item.getCateName());
                    dish.setSeq(item.getSequence());
                    dish.setName(item.getName());
                    dish.setOutDishId(new Long(item.getId()).toString());
                    // 饿了么
                    dish.setDeliveryPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
                    dish.setCreateTime(new Date());
                    dish.setUpdateTime(new Date());
                    dish.setStoreId(queryDishCommand.getStoreId());
                    dishList.add(dish);
                }
            });
            return dishList;
        }

        // Returns null instead of an empty list when the platform returns no items, so callers
        // must check for it. A non-empty response with no valid items gives an empty list.
        return null;
    }


    /**
     * Converts platform goods groups into cart groups for printing, viewing and weighing. Each
     * item keeps its sku, name, quantity, price and weight. Its spec values and attribute values
     * are flattened into string lists, which are empty when absent. The input list and each
     * group's items must be non-null.
     */
    private List<CartGroups> transPockList(List<OGoodsGroup> oGoodsGroups) {
        List<CartGroups> cartGroupsList = new ArrayList<>();
        oGoodsGroups.forEach(oGoodsGroup -> {
            CartGroups cartGroups = new CartGroups();
            cartGroups.setName(oGoodsGroup.getName());

            List<GoodsDetail> goodsDetailList = new ArrayList<>();

            oGoodsGroup.getItems().forEach(oGoodsItem -> {
                GoodsDetail goodsDetail = new GoodsDetail();

                goodsDetail.setSkuId(String.valueOf(oGoodsItem.getVfoodId()));
                goodsDetail.setName(oGoodsItem.getName());
                goodsDetail.setNum(oGoodsItem.getQuantity());
                // The price goes through String.valueOf, so a double such as 12.5 becomes exactly
                // 12.5.
                goodsDetail.setPrice(new BigDecimal(String.valueOf(oGoodsItem.getPrice())));
                goodsDetail.setWeight(oGoodsItem.getWeight());

                List<OGroupItemSpec> oGroupItemSpecs = oGoodsItem.getNewSpecs();

                List<String> specList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(oGroupItemSpecs)) {
                    for (OGroupItemSpec oGroupItemSpec : oGroupItemSpecs) {
                        specList.add(oGroupItemSpec.getValue());
                    }
                }
                goodsDetail.setSpecs(specList);
                List<OGroupItemAttribute> attributes = oGoodsItem.getAttributes();

                List<String> foodPropertyList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(attributes)) {
                    for (OGroupItemAttribute attr : attributes) {
                        foodPropertyList.add(attr.getValue());
                    }
                }
                goodsDetail.setFoodPropertys(foodPropertyList);

                goodsDetailList.add(goodsDetail);
            });

            cartGroups.setGoodsDetailList(goodsDetailList);
            cartGroupsList.add(cartGroups);
        });

        return cartGroupsList;
    }

    /**
     * Reads this platform's row and parses its systemParam JSON into the app key and secret used
     * for OAuth. A missing row makes this fail.
     */
    private EleWaiMaiSystemParam getSystemParam() {
        DeliveryDemandPlatform deliveryDemandPlatform = iDeliveryDemandPlatformService.getById(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);

        EleWaiMaiSystemParam eleWaiMaiSystemParam = JSONObject.parseObject(deliveryDemandPlatform.getSystemParam(), EleWaiMaiSystemParam.class);

        return eleWaiMaiSystemParam;
    }

    /**
     * Maps the delivery order status to the platform's self-delivery state: waiting for pickup
     * becomes accepted, in delivery becomes started, arrived becomes reached shop, and completed
     * and cancelled map directly. Every other status gives null.
     */
    private OSelfDeliveryStateEnum transDeliveryStatus(CustomerOrderStatusEnum customerOrderStatusEnum) {
        switch (customerOrderStatusEnum) {
            case WAIT_PICKUP:
                return OSelfDeliveryStateEnum.DELIVERY_KNIGHT_ACCEPT;
            case IN_DELIVERY:
                return OSelfDeliveryStateEnum.DELIVERY_START;
            case RIDER_ARRIVED:
                return OSelfDeliveryStateEnum.DELIVERY_KNIGHT_REACH_SHOP;
            case COMPLETED:
                return OSelfDeliveryStateEnum.DELIVERY_COMPLETE;
            case CANCELLED:
                return OSelfDeliveryStateEnum.DELIVERY_CANCEL;
            default:
                return null;
        }
    }

    /**
     * Turns a delivery platform id into the company name sent with the rider details. Unknown ids
     * give null. Otherwise the switch decides which CapacityTypeEnum constant's name is returned.
     */
    private String transThirdLogisticsId(Long distributionPlatformId) {
        CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(distributionPlatformId);
        if (null == capacityTypeEnum) {
            return null;
        }
        switch (capacityTypeEnum) {
            case MEITUAN:
                return CapacityTypeEnum.ELE.name;
            default:
                return capacityTypeEnum.name;
        }
    }

    @Override
    public OOrder getOrder(Long storeId, String orderId) {
        JuShiTaQueryOrderRequest request = new JuShiTaQueryOrderRequest();
        request.setStoreId(storeId);
        request.setOrderId(orderId);
        // Any failure from the remote query is rethrown as JeecgBootException. Callers such as
        // confirmOrder and execCancelOrderEvent stop at that point.
        try {
            return juShiTaInterface.eleQueryOrderById(request);
        } catch (Exception e) {
            throw new JeecgBootException("【聚石塔】【饿了么外卖】查询订单失败：{}", e);
        }
    }

    /**
     * Wraps a self-delivery state and an optional location into one request, keyed by our store id
     * and the platform order id. Exceptions propagate, so every caller wraps this call in a try
     * block.
     */
    private void deliverySync(Long storeId, String orderId, OSelfDeliveryStateInfo stateInfo, OLocationInfo locationInfo) {
        JuShiTaDeliverySyncRequest request = new JuShiTaDeliverySyncRequest();
        request.setStoreId(storeId);
        request.setOrderId(orderId);
        request.setSelfDeliveryStateInfo(stateInfo);
        request.setLocationInfo(locationInfo);

        juShiTaInterface.eleSelfDeliverySync(request);
    }


    private void newOrder(EleWaiMaiMessageCommand originalOrderInfo, IzNewOrderEnum izNewOrder) {
        // 属于第三方的门店id
        Long platFormId = Long.valueOf(originalOrderInfo.getShopId());

        // 我们的门店id
        List<CustomerBoundDeliveryDemandPlatform> platforms = iCustomerBoundDeliveryDemandPlatformService.getEleByShopId(originalOrderInfo.getShopId());
        // The first binding for the shop owns the order. Any further bindings of the same shop are
        // deleted, so later lookups by shop id find exactly one. An empty binding list makes
        // get(0) throw.
        String openId = platforms.get(0).getStoreId().toString();

        for (int i = 1; i < platforms.size(); i++) {
            iCustomerBoundDeliveryDemandPlatformService.removeById(platforms.get(i).getId());
        }

        log.info("【饿了么】平台的门店ID  shopId----{}", platFormId);
        log.info("【饿了么】我们的门店ID  openId---:{}", openId);

        log.info("【饿了么】新的订单对象：{}", originalOrderInfo.toString());

        Map<String, Object> oneTouchMap = new HashMap<>();
        oneTouchMap.put("store_id", Long.valueOf(openId));
        oneTouchMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        oneTouchMap.put("out_order_number", originalOrderInfo.getId());

        // Duplicate guard: an existing record for this store, platform and outer order number ends
        // the method. Repeated messages and the recovery path therefore never create a second
        // record.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(oneTouchMap);
        if (!CollectionUtils.isEmpty(orderOneTouches)) {
            return;
        }
        log.info("============新的【饿了么】订单============");

        Store store = iStoreService.getById(Long.valueOf(openId));

        String address = originalOrderInfo.getAddress();

        // 顾客到店自取无需配送
        String orderBusinessType = originalOrderInfo.getOrderBusinessType();
        String pickUpNumber = originalOrderInfo.getDaySn() + "";
        Integer izDelivery;
        // Pick-up-in-store orders are saved with izDelivery NO. All other business types count as
        // delivery orders.
        if (EleWaiMaiDeliveryDemandOrderType.PICK_UP_STORE.value.equals(orderBusinessType)) {
            log.info("【饿了么】用户到店自取无需配送");
            izDelivery = IzDeliveryEnum.NO.value;
        } else {
            izDelivery = IzDeliveryEnum.YES.value;
        }

        OrderOneTouch orderOneTouch = new OrderOneTouch();

        orderOneTouch.setCustomerId(store.getCustomerId());
        orderOneTouch.setStoreId(store.getId());
        orderOneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        orderOneTouch.setOutOrderNumber(originalOrderInfo.getId());
        orderOneTouch.setPickUpNumber(pickUpNumber);
        orderOneTouch.setAddress(address);
        orderOneTouch.setDispatcherFee(new BigDecimal(originalOrderInfo.getDeliverFee()));

        // Parse failures are logged and leave orderTime or expectedDeliveryTime null. The record
        // is still saved.
        try {
            orderOneTouch.setOrderTime(DateUtils.parseDate(originalOrderInfo.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
            if (!ObjectUtils.isEmpty(originalOrderInfo.getDeliverTime())) {
                orderOneTouch.setExpectedDeliveryTime(DateUtils.parseDate(originalOrderInfo.getDeliverTime(), "yyyy-MM-dd HH:mm:ss"));
            }

        } catch (ParseException e) {
            log.error("【饿了么】时间转换错误，{},{}", originalOrderInfo.getCreatedAt(), originalOrderInfo.getDeliverTime());
        }

        // The whole message is stored as JSON. convertPrintTicket, sendOrder and
        // transOrderOneTouchInfo all rebuild their data from it.
        orderOneTouch.setReceiveData(JSONObject.toJSONString(originalOrderInfo));

        // Fresh orders start at STATUS_0, waiting for acceptance. Recovery-path orders (NO) are
        // saved directly as STATUS_1, with a receive time.
        if (IzNewOrderEnum.YES.equals(izNewOrder)) {
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_0.value);
        } else {
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
            orderOneTouch.setReceiveTime(new Date());
        }
        orderOneTouch.setIzDelivery(izDelivery);
        orderOneTouch.setCreateTime(new Date());
        orderOneTouch.setUpdateTime(new Date());

        iOrderOneTouchService.save(orderOneTouch);
        log.info("【饿了么】新的饿了么订单入库成功");

        // 打印顾客联
        try {
            // The customer ticket is printed for every new record. Any print failure is logged and
            // does not stop the flow.
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();
            PrinterTemplate printerTemplate = convertPrintTicket(orderOneTouch);
            customerPrinterCommand.setStoreId(store.getId());
            customerPrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CUSTOMER_INVOICE);
            customerPrinterCommand.setPrinterTemplate(printerTemplate);
            customerPrinterCommand.setOriginId(originalOrderInfo.getId());
            iDeviceService.print(customerPrinterCommand);
            log.info("【饿了么】顾客联打印完毕");
        } catch (Exception e) {
            log.error("【饿了么】新订单，顾客联 打印失败，原因：{}", e.getMessage());
        }


        // 新订单推送

        jPushUtil.send(orderOneTouch.getCustomerId(), store.getId(), AudioBroadcastTypeEnum.NEW_ORDER, "");


        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("customer_id", store.getCustomerId());
        responseMap.put("store_id", store.getId());
        // The store's send settings decide what follows. Only the first setting found is used.
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(responseMap);
        // 未配置发单配置信息

        if (CollectionUtils.isEmpty(oneTouchSendSettings)) {
            // Without a send setting, the store only hears a new-order broadcast. No accept,
            // kitchen print or dispatch happens.
            log.info("【饿了么】{}用户的{}商店没有 一键发单的配置", store.getCustomerId(), store.getId());
            try {
                DeviceBroadcastCommand audioBroadcastCommand = new DeviceBroadcastCommand();
                audioBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.NEW_ORDER);
                audioBroadcastCommand.setStoreId(store.getId());
                audioBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
                iDeviceService.audioBroadcast(audioBroadcastCommand);
            } catch (Exception e) {
                log.error("【饿了么】新订单播报失败，原因：{}", e);
            }
            return;
        }
        OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
        log.info("【饿了么】发单配置：{}", oneTouchSendSetting);
        // 自动接单
        if (IzNewOrderEnum.YES.equals(izNewOrder)) {
            // For fresh orders with auto-accept off, the store is alerted and the record stays
            // STATUS_0 until the merchant confirms.
            if (IzAutoReceiveEnum.NO.value.equals(oneTouchSendSetting.getIzAutoReceive())) {
                // 新订单播报
                try {
                    DeviceBroadcastCommand audioBroadcastCommand = new DeviceBroadcastCommand();
                    audioBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.NEW_ORDER);
                    audioBroadcastCommand.setStoreId(store.getId());
                    audioBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
                    iDeviceService.audioBroadcast(audioBroadcastCommand);
                } catch (Exception e) {
                    log.error("【饿了么】新订单播报失败，原因：{}", e.getMessage());
                }
                //等待商户手动接单
                return;
            }

            // Auto-accept goes through confirmOrder, which reloads the record by outer order
            // number and calls the platform. If that fails, the record stays STATUS_0 for manual
            // acceptance and nothing further is done.
            ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
            confirmOrderCommand.setStoreId(store.getId());
            confirmOrderCommand.setCustomerId(store.getCustomerId());
            confirmOrderCommand.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
            try {
                confirmOrder(confirmOrderCommand);
            } catch (Exception e) {
                log.error("【饿了么】订单自动接单失败，需要手动接单，oneTouchId：{}，错误原因：{}", orderOneTouch.getId(), e);
                return;
            }
            log.info("【饿了么】自动接单入库更新成功");
        }

        // 自动接单 播报
        jPushUtil.send(orderOneTouch.getCustomerId(), store.getId(), AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER, "");
        // Reached by auto-accepted fresh orders and by every recovery-path order. Both are treated
        // as accepted, so the auto-accept alert and the kitchen ticket follow.
        try {
            DeviceBroadcastCommand audioBroadcastCommand = new DeviceBroadcastCommand();
            audioBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER);
            audioBroadcastCommand.setStoreId(store.getId());
            audioBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.audioBroadcast(audioBroadcastCommand);
        } catch (Exception e) {
            log.error("【饿了么】新订单播报失败，原因：{}", e.getMessage());
        }

        //打印后厨联
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            PrinterTemplate printerTemplate = convertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(store.getId());
            devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.KITCHEN_INVOICE);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(originalOrderInfo.getId());
            // The kitchen ticket also carries the platform id, unlike the customer and cancel
            // tickets.
            devicePrinterCommand.setDeliveryPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
            iDeviceService.print(devicePrinterCommand);
        } catch (Exception e) {
            log.error("【饿了么】外卖打印失败，原因：{}", e);
        }


        // 到店自取不准备配送

        if (izDelivery.equals(IzDeliveryEnum.NO.value)) {
            // Pick-up orders end here without dispatch, even when auto-send is on.
            log.info("【饿了么】这是自提订单，不需要配送");
            return;
        }

        // 未开启自动发单不进行操作
        if (IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())) {
            return;
        }

        // The stored rule supplies the model and pickup offsets that sendOrder uses to create the
        // delivery order and move the record to STATUS_2.
        OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);

        sendOrder(orderOneTouch, oneTouchSendRule);
    }

    /**
     * Rebuilds the pushed-message form from a fetched order, so newOrder can treat a recovered
     * order like a pushed one. Dates become 'yyyy-MM-dd HH:mm:ss' strings, matching the parse
     * pattern used elsewhere. Lists become JSON array strings for the later parseArray calls.
     * Numbers and enums become strings.
     */
    private EleWaiMaiMessageCommand createEleWaiMaiMessageCommand(OOrder originalOrderInfo) {

        EleWaiMaiMessageCommand message = new EleWaiMaiMessageCommand();

        message.setAddress(originalOrderInfo.getAddress());

        message.setCreatedAt(DateFormatUtils.format(originalOrderInfo.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));

        message.setActiveAt(DateFormatUtils.format(originalOrderInfo.getActiveAt(), "yyyy-MM-dd HH:mm:ss"));

        message.setDeliverFee(String.valueOf(originalOrderInfo.getDeliverFee()));

        message.setMerchantDeliverySubsidy(String.valueOf(originalOrderInfo.getMerchantDeliverySubsidy()));

        message.setVipDeliveryFeeDiscount(String.valueOf(originalOrderInfo.getVipDeliveryFeeDiscount()));

        // The delivery time is written only when present. Readers already skip it when empty.
        if (!ObjectUtils.isEmpty(originalOrderInfo.getDeliverTime())) {
            message.setDeliverTime(DateFormatUtils.format(originalOrderInfo.getDeliverTime(), "yyyy-MM-dd HH:mm:ss"));
        }


        message.setDescription(originalOrderInfo.getDescription());

        message.setGroups(JSONObject.toJSONString(originalOrderInfo.getGroups()));

        // Through String.valueOf a Boolean true becomes "true", which is the exact text that
        // sendOrder and transOrderOneTouchInfo compare against to spot a booked order.
        message.setBook(String.valueOf(originalOrderInfo.getBook()));

        message.setId(originalOrderInfo.getId());

        message.setPhoneList(JSONObject.toJSONString(originalOrderInfo.getPhoneList()));

        message.setShopId(String.valueOf(originalOrderInfo.getShopId()));

        message.setShopName(originalOrderInfo.getShopName());

        message.setDaySn(String.valueOf(originalOrderInfo.getDaySn()));

        // Status and refund status become enum names such as 'valid', which is the form
        // execWaiMaiConfirmOrderEvent and execCancelOrderEvent compare against. Both must be
        // non-null.
        message.setStatus(originalOrderInfo.getStatus().name());

        message.setRefundStatus(originalOrderInfo.getRefundStatus().name());

        message.setUserIdStr(originalOrderInfo.getUserIdStr());

        message.setTotalPrice(String.valueOf(originalOrderInfo.getTotalPrice()));

        message.setOriginalPrice(String.valueOf(originalOrderInfo.getOriginalPrice()));

        message.setConsignee(originalOrderInfo.getConsignee());

        message.setDeliveryGeo(originalOrderInfo.getDeliveryGeo());

        message.setDeliveryPoiAddress(originalOrderInfo.getDeliveryPoiAddress());

        message.setPackageFee(String.valueOf(originalOrderInfo.getPackageFee()));

        message.setOrderActivities(JSONObject.toJSONString(originalOrderInfo.getOrderActivities()));

        message.setConsigneePhones(JSONObject.toJSONString(originalOrderInfo.getConsigneePhones()));

        // userExtraInfo is wrapped with the invoice as a map of userExtraInfo and invoice. An
        // absent one becomes the JSON of an empty UserExtraInfo, so convertPrintTicket always
        // finds a map to read the invoice from.
        String userExtraInfo = originalOrderInfo.getUserExtraInfo() == null ? JSON.toJSONString(new UserExtraInfo()) : JSON.toJSONString(originalOrderInfo.getUserExtraInfo());

        Map<String, String> map = new HashMap<>();
        map.put("userExtraInfo", userExtraInfo);
        map.put("invoice", originalOrderInfo.getInvoice());

        message.setUserExtraInfo(JSON.toJSONString(map));

        message.setOrderBusinessType(String.valueOf(originalOrderInfo.getOrderBusinessType()));

        message.setPickUpTime(DateFormatUtils.format(originalOrderInfo.getPickUpTime(), "yyyy-MM-dd HH:mm:ss"));

        message.setPickUpNumber(String.valueOf(originalOrderInfo.getPickUpNumber()));

        return message;
    }

    /**
     * Reads the same platform row and systemParam JSON as getSystemParam, but parses it into
     * EleDeliveryParams.
     */
    public EleDeliveryParams getIsv() {
        DeliveryDemandPlatform deliveryDemandPlatform = iDeliveryDemandPlatformService.getById(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        String systemParam = deliveryDemandPlatform.getSystemParam();
        EleDeliveryParams eleDeliveryParams = JSONObject.parseObject(systemParam, EleDeliveryParams.class);

        return eleDeliveryParams;
    }
}
