/*
 * Connects stores to an external takeaway order platform. Each inbound platform callback is
 * published unchanged to the TOPIC_DELIVERY_DEMAND message topic under its own tag and
 * acknowledged at once, and the exec* methods later parse the message JSON and act on it. Each
 * platform order is kept as one OrderOneTouch row, looked up by platform id plus out_order_number
 * or by delivery_order_number. Its status goes from STATUS_0 when stored, to STATUS_1 when
 * confirmed, to STATUS_2 once a delivery order is placed, then to STATUS_3 on completion or
 * STATUS_4 on cancellation; a cancelled delivery drops it back to STATUS_1. Order queries,
 * confirmation, delivery-state sync and item queries go through juShiTaInterface, while tickets,
 * audio broadcasts and pushes go to the device service and JPushUtil. Once a rider accepts, a
 * delayed message re-queues itself every timeOut to push rider position and state until the order
 * leaves STATUS_2 or syncing is disabled.
 */
package com.brivitra.karoo.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.exceptions.ClientException;
import com.brivitra.karoo.capacity.entity.CapacityCategoryCommon;
import com.brivitra.karoo.capacity.mapper.CapacityCategoryCommonMapper;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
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
import com.brivitra.karoo.customer.command.DeviceBroadcastCommand;
import com.brivitra.karoo.customer.command.DevicePrinterCommand;
import com.brivitra.karoo.customer.command.PrinterTemplate;
import com.brivitra.karoo.customer.command.QueryDishCommand;
import com.brivitra.karoo.customer.entity.Dish;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.DishService;
import com.brivitra.karoo.customer.service.ICustomerService;
import com.brivitra.karoo.customer.service.IDeviceService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.command.customerOrder.CancelOrderCommand;
import com.brivitra.karoo.order.command.customerOrder.SaveOneTouchOrderCommand;
import com.brivitra.karoo.order.command.onetouch.CancelOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.CancelOrderReason;
import com.brivitra.karoo.order.command.onetouch.CancelSendOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.ConfirmOrderCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryDemandPlatformUnBindCommand;
import com.brivitra.karoo.order.command.onetouch.DeliveryOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.DispatcherLocationCommand;
import com.brivitra.karoo.order.command.onetouch.DoneOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.EleWaiMaiBindStoreCommand;
import com.brivitra.karoo.order.command.onetouch.EleWaiMaiMessageCommand;
import com.brivitra.karoo.order.command.onetouch.EleWaiMaiSystemParam;
import com.brivitra.karoo.order.command.onetouch.OrderSuccessCommand;
import com.brivitra.karoo.order.command.onetouch.ReceiveOrderEventCommand;
import com.brivitra.karoo.order.command.onetouch.RiderTransferOrderCommand;
import com.brivitra.karoo.order.command.onetouch.StoreBindEventCommand;
import com.brivitra.karoo.order.command.onetouch.StoreUnBindEventCommand;
import com.brivitra.karoo.order.command.onetouch.WaiMaiConfirmOrderCommand;
import com.brivitra.karoo.order.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.order.entity.DeliveryDemandPlatform;
import com.brivitra.karoo.order.entity.OneTouchSendSetting;
import com.brivitra.karoo.order.entity.OrderOneTouch;
import com.brivitra.karoo.order.model.CartGroups;
import com.brivitra.karoo.order.model.GoodsDetail;
import com.brivitra.karoo.order.model.OneTouchSendRule;
import com.brivitra.karoo.order.model.Params;
import com.brivitra.karoo.order.query.AddressQuery;
import com.brivitra.karoo.order.service.DeliveryDemandService;
import com.brivitra.karoo.order.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.order.service.IEleDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.order.service.IOneTouchSendSettingService;
import com.brivitra.karoo.order.service.IOrderOneTouchService;
import com.brivitra.karoo.order.service.impl.platform.ele.constant.EleDeliveryParams;
import com.brivitra.karoo.order.service.impl.sal.JuShiTaInterface;
import com.brivitra.karoo.order.service.impl.sal.impl.request.JuShiTaConfirmOrderRequest;
import com.brivitra.karoo.order.service.impl.sal.impl.request.JuShiTaDeliverySyncRequest;
import com.brivitra.karoo.order.service.impl.sal.impl.request.JuShiTaQueryItemRequest;
import com.brivitra.karoo.order.service.impl.sal.impl.request.JuShiTaQueryOrderRequest;
import com.brivitra.karoo.order.service.impl.sal.impl.response.EleItemResponse;
import com.brivitra.karoo.order.service.waimaiplatform.AbstractWaimaiPlatFormService;
import com.brivitra.karoo.order.vo.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.vo.OrderOneTouchBaseVO;
import com.brivitra.karoo.order.vo.OrderOneTouchVO;
import com.brivitra.karoo.system.sal.AutoNaviMapApi;
import com.brivitra.karoo.system.service.ILbsRegionService;
import com.brivitra.karoo.system.vo.LocationVO;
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

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.DySmsHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 饿了么外卖平台 服务实现类
 * </p>
 */
@Service("eleDeliveryWaiMaiDemandOrderService")
@Slf4j
public class EleDeliveryWaiMaiDemandOrderServiceImpl extends AbstractWaimaiPlatFormService implements DeliveryDemandService, IEleDeliveryWaiMaiDemandOrderService {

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
    @Autowired
    private CapacityCategoryCommonMapper iCapacityCategoryCommonMapper;
    /**
     * The producers below are optional beans picked by qualifier. Each one is used with topic
     * TOPIC_DELIVERY_DEMAND and one fixed tag of its own.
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
     * Used only with delaySend, so each rider-location poll runs timeOut later.
     * execDeliveryOrderEvent starts the chain and execDispatcherLocationEvent keeps it going with
     * the same tag.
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
    @Autowired
    private JuShiTaInterface juShiTaInterface;
    /**
     * Delay passed to every delaySend of the rider-location poll, read from configuration.
     */
    @Value("${dispatcher.location.timeout:}")
    private Long timeOut;
    /**
     * Redirect address handed to OAuthClient.getAuthUrl when the store authorisation link is
     * built.
     */
    @Value("${ele.bind-store:}")
    private String bindStoreUrl;
    /**
     * Passed as the first argument of the SDK Config built in getBindUrl.
     */
    @Value("${ele.isSendBox:}")
    private Boolean isSendBox;
    @Autowired
    private ICustomerService customerService;
    /**
     * This template code, the sign name and keys below are passed unchanged to DySmsHelper.sendSms
     * for each unbind notice.
     */
    @Value("${dyMsm.unbindNotify.templateCode:}")
    private String templateCodeUnbind;
    @Value("${dyMsm.unbindNotify.signName:}")
    private String unbindSignName;
    @Value("${dyMsm.unbindNotify.keys:}")
    private String keys;
    @Autowired
    private JPushUtil jPushUtil;
    /**
     * SUCCESS answers the store bind and unbind callbacks and OK answers the order callbacks, as
     * the immediate acknowledgement after publishing.
     */
    private static final String SUCCESS = "success";
    private static final String OK = "OK";

    /**
     * 获取饿了么外卖绑定店铺地址
     *
     * @param deliveryDemandPlatformBindCommand
     * @Return : java.lang.String
     */
    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        // A missing platform store id is replaced with a fixed default, so the state string below
        // always has a value after the colon.
        if(ObjectUtils.isEmpty(deliveryDemandPlatformBindCommand.getPlatformStoreId())) {
            deliveryDemandPlatformBindCommand.setPlatformStoreId(666L);
        }
        //获取系统存储数据
        EleWaiMaiSystemParam systemParam = getSystemParam();
        // App key and secret come from the platform row's stored system parameters through
        // getSystemParam.
        Config config = new Config(isSendBox, systemParam.getAppKey(), systemParam.getAppSecret());
        // The state string comes back with the bind callback. There bindStoreEvent splits it on
        // ':' into our store id and the platform store id list; for example, store 42 with
        // platform store 1001 gives "42:1001".
        String state = deliveryDemandPlatformBindCommand.getStoreId() + ":" + deliveryDemandPlatformBindCommand.getPlatformStoreId();
        String scope = "all";
        // 实例化一个OAuth的client段
        OAuthClient client = new OAuthClient(config);
        // Builds the authorisation address with scope "all". Nothing is stored here; the binding
        // row is written by bindStoreEvent.
        String authUrl = client.getAuthUrl(bindStoreUrl, scope, state);
        log.info("------【饿了么】返回授权地址：{}", authUrl);
        return authUrl;
    }

    /**
     * 获取解绑地址
     *
     * @param deliveryDemandPlatformUnBindCommand
     * @Return : java.lang.String
     */
    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {
        // Returns a fixed platform login page address and ignores the command. No local binding
        // changes here; rows are removed in unBindStoreEvent.
        return "https://melody.shop.ele.me/login";
    }

    /**
     * 绑定店铺回调
     *
     * @param storeBindEventCommand
     * @Return : java.lang.String
     */
    @Override
    public Object bindStore(StoreBindEventCommand storeBindEventCommand) {
        // Only publishes the raw callback, so the caller gets SUCCESS before any validation.
        // bindStoreEvent takes the same command type and does the database work.
        storeBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_BIND_STORE", storeBindEventCommand);
        return SUCCESS;
    }

    /**
     * 店铺解绑事件
     *
     * @param storeUnBindEventCommand
     * @Return : java.lang.Object
     */
    @Override
    public Object unBindStore(StoreUnBindEventCommand storeUnBindEventCommand) {
        // Same publish-and-acknowledge pattern. unBindStoreEvent, which takes this command type,
        // deletes the bindings and sends the notices.
        storeUnBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_UNBIND_STORE", storeUnBindEventCommand);
        return SUCCESS;
    }

    /**
     * 外卖订单完成确认
     *
     * @param orderSuccessCommand
     * @Return : java.lang.Object
     */
    @Override
    public Object orderSuccess(OrderSuccessCommand orderSuccessCommand) {
        // Publishes with tag TAGS_ORDER_SUCCESS and answers OK. execOrderSuccessEvent takes the
        // same command type and moves the row to STATUS_3.
        orderSuccessProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_ORDER_SUCCESS", orderSuccessCommand);
        return OK;
    }

    /**
     * 外卖令推送消息回调
     *
     * @param waiMaiConfirmOrderCommand
     * @Return : java.lang.Object
     */
    @Override
    public Object waiMaiConfirmOrder(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        // Publishes with tag TAGS_CONFIRM_ORDER and answers OK. execWaiMaiConfirmOrderEvent takes
        // the same command type and either confirms the local row or stores the missing order.
        waiMaiConfirmOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_CONFIRM_ORDER", waiMaiConfirmOrderCommand);
        return OK;
    }

    /**
     * 一键接单
     *
     * @param confirmOrderCommand
     * @Return : void
     */
    @Override
    public void confirmOrder(ConfirmOrderCommand confirmOrderCommand) {
        //获取一键配送订单
        Map<String, Object> hashMap = new HashMap<>();
        // The local row is found by platform id and platform order number. If several match, only
        // the first is used.
        hashMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        hashMap.put("out_order_number", confirmOrderCommand.getOutOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(hashMap);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            // An unknown order throws. When called from newOrder the exception is caught there,
            // and the order is left for manual confirmation.
            throw new JeecgBootException("【饿了么】无此订单");
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Any status other than STATUS_0 returns silently. A repeated confirm, or one after the
        // platform's own confirm event was handled, does nothing.
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            return;
        }
        log.info("【饿了么】商户确认接单，我们同步状态到饿了么");
        try {
            // getOrder wraps any query failure in a JeecgBootException. The catch below replaces
            // that with the generic confirm error.
            OOrder order = this.getOrder(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber());
            // Only an unprocessed platform order is confirmed. An already valid one returns
            // without touching the local row. Any other state throws, but that throw is inside the
            // try, so callers see the generic message from the catch.
            if (!OOrderStatus.unprocessed.equals(order.getStatus())) {
                if (OOrderStatus.valid.equals(order.getStatus())) {
                    log.info("【饿了么】该订单已经确认接单，无需操作");
                    return;
                }
                throw new JeecgBootException("【饿了么】订单不是待接单状态");
            }
            log.info("【饿了么】确认订单，饿了么订单号：{}", confirmOrderCommand.getOutOrderNumber());
            JuShiTaConfirmOrderRequest juShiTaConfirmOrderRequest = new JuShiTaConfirmOrderRequest();
            juShiTaConfirmOrderRequest.setStoreId(orderOneTouch.getStoreId());
            juShiTaConfirmOrderRequest.setOrderId(orderOneTouch.getOutOrderNumber());
            // The platform is confirmed first. The local row moves to STATUS_1 only after this
            // call returns, so a failed call leaves it at STATUS_0 and it can be confirmed again.
            juShiTaInterface.eleConfirmOrder(juShiTaConfirmOrderRequest);
        } catch (Exception e) {
            throw new JeecgBootException("【饿了么】确认订单异常");
        }
        //更新数据库
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * 发单
     *
     * @param orderOneTouch
     * @param oneTouchSendRule
     * @Return : void
     */
    @Override
    public void sendOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule) {
        // The platform message is rebuilt from the JSON that newOrder stored in receiveData.
        // Timing, goods, weight and receiver all come from the order as first received.
        log.info("【饿了么】开始准备发单");
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSON.parseObject(orderOneTouch.getReceiveData(), EleWaiMaiMessageCommand.class);
        // The store supplies the customer id, goods type, sender coordinates and contact. A
        // missing store throws on the first getter.
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        //组装一键发单参数
        SaveOneTouchOrderCommand saveOneTouchOrderCommand = new SaveOneTouchOrderCommand();
        saveOneTouchOrderCommand.setModel(oneTouchSendRule.getModel());
        saveOneTouchOrderCommand.setCustomerId(store.getCustomerId());
        saveOneTouchOrderCommand.setOutOrderId(orderOneTouch.getOutOrderNumber());
        //判断预约时间
        Date appointmentTime;
        // The book flag is compared as the text "true". createEleWaiMaiMessageCommand writes it
        // with String.valueOf, so orders rebuilt from the platform match the same way.
        if ("true".equals(eleWaiMaiMessageCommand.getBook())) {
            log.info("【饿了么】这是预约单，所以预约时间有意义。");
            //解析时间
            Date planTime = null;
            try {
                // If parsing fails, planTime stays null and DateUtils.addMinutes rejects the null
                // date with IllegalArgumentException. A booked order therefore needs a deliverTime
                // in this pattern.
                planTime = DateUtils.parseDate(eleWaiMaiMessageCommand.getDeliverTime(), new String[]{"yyyy-MM-dd HH:mm:ss"});
            } catch (ParseException e) {
                log.error("【饿了么】时间转换失败:{}", eleWaiMaiMessageCommand.getDeliverTime());
            }
            //传入规则预约前单据
            int beforeOrderAppointment = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment())) {
                beforeOrderAppointment = oneTouchSendRule.getBeforeOrderAppointment();
            }
            // Booked orders are dispatched beforeOrderAppointment minutes before the promised
            // time. A delivery time of 12:30 with a rule value of 20 gives 12:10; a null rule
            // value counts as 0.
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        } else {
            Date nowDate = new Date();
            //传入规则下单后发单
            int afterOrderSend = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend())) {
                afterOrderSend = oneTouchSendRule.getAfterOrderSend();
            }
            // Immediate orders are dispatched afterOrderSend minutes after now, so a rule value of
            // 5 gives now plus five minutes. A null rule value dispatches at once.
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        }
        saveOneTouchOrderCommand.setAppointmentTime(appointmentTime);
        saveOneTouchOrderCommand.setGoodsTypeId(store.getItemInfoId());
        // Groups are stored as JSON array text. transPockList turns them into CartGroups, and
        // calWeight derives the order weight from them.
        List<CartGroups> cartGroups = this.transPockList(JSONArray.parseArray(eleWaiMaiMessageCommand.getGroups(), OGoodsGroup.class));
        BigDecimal weight = this.calWeight(cartGroups);
        saveOneTouchOrderCommand.setWeight(weight);
        saveOneTouchOrderCommand.setStoreId(store.getId());
        saveOneTouchOrderCommand.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        saveOneTouchOrderCommand.setPickUpNumber(orderOneTouch.getPickUpNumber());
        saveOneTouchOrderCommand.setRemark(eleWaiMaiMessageCommand.getDescription());
        //处理收货人地址
        String deliveryGeo = eleWaiMaiMessageCommand.getDeliveryGeo();
        // deliveryGeo is "longitude,latitude", so index 0 is longitude and 1 is latitude. A value
        // without a comma throws ArrayIndexOutOfBoundsException.
        String[] delivrJwd = deliveryGeo.split(",");
        // The receiver coordinates are reverse geocoded to an adcode. getLocalCodeByGaoDeCode
        // turns it into the local region code used in the receiver address.
        LocationVO location = AutoNaviMapApi.getLocation(delivrJwd[0], delivrJwd[1]);
        String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
        // Only the first phone entry is used, and its commas become '#', so "1234567,89" becomes
        // "1234567#89". An empty phone list throws on get(0).
        saveOneTouchOrderCommand.setReceiveAddressInfo(this.createAddress(
                delivrJwd[0],
                delivrJwd[1],
                localCodeByGaoDeCode,
                eleWaiMaiMessageCommand.getAddress(),
                "",
                eleWaiMaiMessageCommand.getConsignee(),
                JSONArray.parseArray(eleWaiMaiMessageCommand.getPhoneList(), String.class).get(0).replace(",", "#"))
        );
        //处理发货人地址
        saveOneTouchOrderCommand.setSendAddressInfo(this.createAddress(
                store.getLongitude(),
                store.getLatitude(),
                store.getCode(),
                store.getPosition(),
                store.getHouseNum(),
                store.getContactName(),
                store.getContactPhone())
        );
        log.info("=========================【饿了么】开始调用下单接口:{}========================", saveOneTouchOrderCommand);
        // saveOneTouchOrder creates the delivery order and returns its number. That number links
        // later delivery events back to this row through delivery_order_number.
        String deliveryNumber = iCustomerOrderService.saveOneTouchOrder(saveOneTouchOrderCommand);
        //更新数据库订单状态
        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(deliveryNumber);
        orderOneTouch.setUpdateTime(new Date());
        // The status moves to STATUS_2 only after the delivery order exists. If saveOneTouchOrder
        // throws, the row is not updated.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);
        log.info("【饿了么】一键发单已经OK,更新数据库记录");
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * 转换打印小票
     *
     * @param orderOneTouch
     * @Return : com.brivitra.karoo.customer.command.PrinterTemplate
     */
    @Override
    public PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch) {
        log.info("====================【饿了么】小票转换==================");
        // Everything printed comes from the stored receiveData JSON plus the store name, so the
        // ticket shows the order as it was received.
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSONObject.parseObject(orderOneTouch.getReceiveData(), EleWaiMaiMessageCommand.class);
        PrinterTemplate printerTemplate = new PrinterTemplate();
        printerTemplate.setPickUpCode(eleWaiMaiMessageCommand.getDaySn());
        //发票
        String userExtraInfo = eleWaiMaiMessageCommand.getUserExtraInfo();
        // userExtraInfo is a JSON object whose "invoice" key createEleWaiMaiMessageCommand fills.
        // A message without that key prints no invoice; a null userExtraInfo makes map null and
        // the get below throws.
        Map<String,String> map = JSON.parseObject(userExtraInfo, Map.class);
        String invoice = map.get("invoice");
        printerTemplate.setInvoice(invoice);

        printerTemplate.setTitle("饿了么");
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        printerTemplate.setStoreName(store.getStoreName());
        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());
        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());
        try {
            // deliverTime is optional. An unparsable one is logged and the plan time left unset,
            // and the ticket is still produced.
            if (!ObjectUtils.isEmpty(eleWaiMaiMessageCommand.getDeliverTime())) {
                printerTemplate.setPlanTime(DateUtils.parseDate(eleWaiMaiMessageCommand.getDeliverTime(), new String[]{"yyyy-MM-dd HH:mm:ss"}));
            }

        } catch (ParseException e) {
            log.error("【饿了么】时间转换失败,{}", eleWaiMaiMessageCommand.getDeliverTime());
        }
        printerTemplate.setRemarks(eleWaiMaiMessageCommand.getDescription());
        printerTemplate.setRecipientAddress(eleWaiMaiMessageCommand.getAddress());
        List<CartGroups> cartGroups = this.transPockList(JSONArray.parseArray(eleWaiMaiMessageCommand.getGroups(), OGoodsGroup.class));
        printerTemplate.setPocketList(cartGroups);
        //打包费
        printerTemplate.setPackingFee(new BigDecimal(eleWaiMaiMessageCommand.getPackageFee()));
        //配送费
        printerTemplate.setPickUpFee(new BigDecimal(eleWaiMaiMessageCommand.getDeliverFee()));
        //实付金额
        printerTemplate.setPaidAmount(new BigDecimal(eleWaiMaiMessageCommand.getTotalPrice()));
        //客户名
        printerTemplate.setCustomerName(eleWaiMaiMessageCommand.getConsignee());
        //手机号
        List<String> phoneList = JSONArray.parseArray(eleWaiMaiMessageCommand.getConsigneePhones(), String.class);
        log.info("========【饿了么】===手机号：{}", phoneList);
        if (!CollectionUtils.isEmpty(phoneList)) {
            // Only the last four characters of the first consignee phone are kept, so "5550001234"
            // gives "1234". A value shorter than four characters throws
            // StringIndexOutOfBoundsException.
            printerTemplate.setLastPhone(phoneList.get(0).substring(phoneList.get(0).length() - 4));
        }
        //优惠金额
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        List<OActivity> oActivityList = JSONArray.parseArray(eleWaiMaiMessageCommand.getOrderActivities(), OActivity.class);
        // 订单满减活动
        if (!CollectionUtils.isEmpty(oActivityList)) {
            oActivityList.forEach(oActivity -> {
                // Discount is an inner class, so a throwaway PrinterTemplate serves as its
                // enclosing instance. The discount reaches printerTemplate only through
                // discountList.
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(oActivity.getName());
                discount.setAmount(new BigDecimal(String.valueOf(oActivity.getAmount())));
                discountList.add(discount);
            });
        }
        // An order without activities still gets an empty discount list, never null.
        printerTemplate.setDiscountList(discountList);
        // 手机号
        List<String> phonesList = JSONArray.parseArray(eleWaiMaiMessageCommand.getPhoneList(), String.class);
        //虚拟号码处理
        if (!CollectionUtils.isEmpty(phonesList)) {
            // Numbering is 1-based. Each entry gets a label and its position in front, and its
            // commas become '#', so a second entry "x,y" becomes the label plus "2：x#y". The value
            // first read into str is replaced at once.
            for (int i = 1; i <= phonesList.size(); i++) {
                String str = phonesList.get(i - 1);
                str = "虚拟号码".concat(String.valueOf(i)).concat("：").concat(phonesList.get(i - 1)).replace(",", "#");
                phonesList.set(i - 1, str);
            }
        }
        log.info("========【饿了么】===手机号：{},size:{}", phonesList, phonesList.size());
        printerTemplate.setPhoneList(phonesList);
        return printerTemplate;
    }

    /**
     * 接收订单回调
     *
     * @param receiveOrderEventCommand
     * @Return : java.lang.Object
     */
    @Override
    public Object receiveOrder(ReceiveOrderEventCommand receiveOrderEventCommand) {
        // Only publishes with tag TAGS_RECEIVE_ORDER. execReceiveOrderEvent takes the same command
        // type and stores the order.
        receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_RECEIVE_ORDER", receiveOrderEventCommand);
        return OK;
    }

    /**
     * 取消订单回调
     *
     * @param cancelOrderEventCommand
     * @Return : java.lang.Object
     */
    @Override
    public Object cancelOrder(CancelOrderEventCommand cancelOrderEventCommand) {
        // Only publishes with tag TAGS_CANCEL_ORDER. execCancelOrderEvent takes the same command
        // type and closes the local row.
        cancelOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_CANCEL_ORDER", cancelOrderEventCommand);
        return OK;
    }

    /**
     * Handles the platform's confirm message. Only a valid status matters: a known STATUS_0 row
     * moves to STATUS_1, and an unknown order is fetched from the platform and stored through
     * newOrder as already confirmed.
     */
    @Override
    public void execWaiMaiConfirmOrderEvent(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSONObject.parseObject(waiMaiConfirmOrderCommand.getMessage(), EleWaiMaiMessageCommand.class);
        log.info("【饿了么】确认订单对象：{}", eleWaiMaiMessageCommand);
        // Any other status, including a missing one, ends the handler with no change.
        if (!OOrderStatus.valid.name().equals(eleWaiMaiMessageCommand.getStatus())) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        map.put("out_order_number", eleWaiMaiMessageCommand.getId());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        //处理补偿
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.info("【饿了么】不存在该饿了么订单，启动补偿机制（入库继续流程），饿了么订单号：{}", eleWaiMaiMessageCommand.getId());
            // The message gives only the shop id, so the local store comes from the first binding
            // for that shop. An unbound shop makes get(0) throw.
            List<CustomerBoundDeliveryDemandPlatform> eleByShopIds = iCustomerBoundDeliveryDemandPlatformService.getEleByShopId(eleWaiMaiMessageCommand.getShopId());
            String storeId = eleByShopIds.get(0).getStoreId().toString();
            // The full order is fetched from the platform and converted into the message shape
            // newOrder stores, rather than using this confirm message as the order body.
            OOrder order = this.getOrder(Long.valueOf(storeId), eleWaiMaiMessageCommand.getId());
            EleWaiMaiMessageCommand command = this.createEleWaiMaiMessageCommand(order);

            log.info("【饿了么】确认订单进行新订单流程");
            try {
                // IzNewOrderEnum.NO stores the order as STATUS_1 with a receive time and skips the
                // confirm call, since the platform already reports it valid.
                this.newOrder(command, IzNewOrderEnum.NO);
            } catch (DataIntegrityViolationException e) {
                // A DataIntegrityViolationException from the insert is logged and dropped; other
                // exceptions propagate to the consumer.
                log.error("===【饿了么】【确认订单】新订单入库失败，订单号:{}，错误原因：{}，如果订单正常请忽略", eleWaiMaiMessageCommand.getId(), e.getCause().getMessage());
            }
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Rows already past STATUS_0 are left unchanged, so repeated confirm messages do nothing.
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该饿了么订单不需要确认，饿了么订单号：{}", eleWaiMaiMessageCommand.getId());
            return;
        }
        //更新状态
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * 绑定店铺
     *
     * @param storeBindEventCommand
     * @Return : void
     */
    @Override
    public void bindStoreEvent(StoreBindEventCommand storeBindEventCommand) {
        log.info("------【饿了么】消费者开始消费，饿了么门店绑定数据:{}", storeBindEventCommand.toString());
        EleWaiMaiBindStoreCommand eleWaiMaiBindStoreCommand = JSON.parseObject(storeBindEventCommand.getMessage(), EleWaiMaiBindStoreCommand.class);
        // The state built in getBindUrl is "storeId:platformStoreIds". For example, "42:1001,1002"
        // gives local store 42 and platform stores 1001 and 1002. A state without ':' throws on
        // strings[1].
        String[] strings = eleWaiMaiBindStoreCommand.getState().split(":");
        // 店铺表id
        Long storeId = Long.valueOf(strings[0]);
        // The store must exist, because its customer id scopes both the duplicate check and the
        // new binding.
        Store store = iStoreService.getById(storeId);
        Long customerId = store.getCustomerId();
        // 判断门店有没有重复绑定
        Map<String, Object> map = new HashMap<>();
        map.put("customer_id", customerId);
        map.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        // Loads every binding this customer has for the platform, across all of its stores.
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.listByMap(map);
        // 取消绑定重复的店铺
        String platformStoreStr = strings[1];
        List<String> platformStoreList = Arrays.asList(platformStoreStr.split(","));
        // Any existing binding that shares at least one platform store id with the new list is
        // deleted before saving. If "1001" is already bound to another of the customer's stores,
        // that row is removed.
        for (CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform : customerBoundDeliveryDemandPlatforms) {
            String platformStoreId = customerBoundDeliveryDemandPlatform.getPlatformStoreId();
            String[] split = platformStoreId.split(",");
            for (String s : split) {
                if (platformStoreList.contains(s)) {
                    iCustomerBoundDeliveryDemandPlatformService.removeById(customerBoundDeliveryDemandPlatform.getId());
                }
            }
        }
        //绑定店铺关联关系
        CustomerBoundDeliveryDemandPlatform customerBound = new CustomerBoundDeliveryDemandPlatform();
        customerBound.setCustomerId(customerId);
        customerBound.setStoreId(storeId);
        // The whole comma-separated platform store list is stored as one string, the same form the
        // split(",") above checks against.
        customerBound.setPlatformStoreId(strings[1]);
        customerBound.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        customerBound.setIzBound(IzBoundEnum.YES.value);
        // Every ApiModelProperty-annotated field of the bind callback is kept as key/name/value
        // JSON through transParams.
        customerBound.setParams(this.transParams(eleWaiMaiBindStoreCommand));
        customerBound.setCreateTime(new Date());
        customerBound.setUpdateTime(new Date());
        iCustomerBoundDeliveryDemandPlatformService.save(customerBound);
        try {
            // The menu refresh is best effort. A failure is logged, and the binding saved above
            // stays.
            dishService.refreshAndSaveDish(customerId, storeId, DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        } catch (Exception e) {
            log.error("【分单打印】获取新菜单失败，返回原先数据,门店id:{},外卖平台id:{}", storeId, DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        }
    }

    /**
     * Uses reflection to turn an object's annotated fields into a JSON list of Params: the field
     * name as key, the annotation value as name, and String.valueOf of the field as value. Only
     * fields declared on the runtime class are read, not inherited ones, and a null field becomes
     * the text "null". An IllegalAccessException returns null instead of partial data.
     */
    private String transParams(Object bindStore) {
        List<Params> paramsList = new ArrayList<>();
        try {
            Class<?> aClass = bindStore.getClass();
            if (aClass == null) {
                return null;
            }
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                ApiModelProperty annotation = field.getAnnotation(ApiModelProperty.class);
                if (annotation != null) {
                    // setAccessible lets private fields be read; without it, field.get throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    Params params = new Params();
                    params.setKey(field.getName());
                    params.setName(annotation.value());
                    params.setValue(String.valueOf(field.get(bindStore)));
                    paramsList.add(params);
                }
            }
            return JSONObject.toJSONString(paramsList);
        } catch (IllegalAccessException e) {
            log.error("content:{}", e);
            return null;
        }
    }

    /**
     * 取消绑定
     *
     * @param storeUnBindEventCommand
     * @Return : void
     */
    @Override
    public void unBindStoreEvent(StoreUnBindEventCommand storeUnBindEventCommand) {
        if (null != storeUnBindEventCommand) {
            log.info("【饿了么外卖】门店解绑请求：{}", JSON.toJSONString(storeUnBindEventCommand));
        }
        // The unbind message is parsed as the general message type, and only its shopId is used.
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSONObject.parseObject(storeUnBindEventCommand.getMessage(), EleWaiMaiMessageCommand.class);
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        map.put("platform_store_id", eleWaiMaiMessageCommand.getShopId());

        // Bindings are found by platform shop id through getEleByShopId. An empty result means the
        // unbind was already processed, so repeats do nothing.
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.getEleByShopId(eleWaiMaiMessageCommand.getShopId());
        if (CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)) {
            log.error("【饿了么】门店已经删除，不需要再次操作，platformStoreId：{}", eleWaiMaiMessageCommand.getShopId());
            return;
        }

        for (CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform : customerBoundDeliveryDemandPlatforms) {
            // Each binding is removed before its notice is built. If fetching the store or
            // customer then fails, that row is already gone and the remaining bindings are not
            // processed.
            iCustomerBoundDeliveryDemandPlatformService.removeById(customerBoundDeliveryDemandPlatform.getId());
            //解绑通知消息
            JSONObject obj = new JSONObject();
            String storeName = iStoreService.getById(customerBoundDeliveryDemandPlatform.getStoreId()).getStoreName();
            String phoneNum = customerService.getById(customerBoundDeliveryDemandPlatform.getCustomerId()).getPhoneNum();
            // platName and storeName are the template variables sent. The template code, sign name
            // and keys come from configuration.
            obj.put("platName", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.name);
            obj.put("storeName", storeName);
            log.info("【饿了么外卖】向 {} 发送解绑通知", phoneNum);
            try {
                // A ClientException from the SMS call is logged and the loop moves on to the next
                // binding.
                DySmsHelper.sendSms(phoneNum, obj, templateCodeUnbind, unbindSignName, keys);
            } catch (ClientException e) {
                log.error("【饿了么外卖】门店解绑发送短信失败！】:{}", e.getMessage());
            }
        }
        log.info("【饿了么外卖】门店解绑结束");
    }

    /**
     * 骑手转单
     *
     * @param riderTransferOrderCommand
     * @Return : void
     */
    @Override
    public void riderTransferOrder(RiderTransferOrderCommand riderTransferOrderCommand) {
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_order_number", riderTransferOrderCommand.getDeliveryOrderNumber());
        // The row is found by delivery order number alone, without the platform filter used
        // elsewhere, and the first match is used.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该订单，外卖订单号：" + riderTransferOrderCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Only rows in STATUS_2, which have a placed delivery order, are updated.
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该订单状态不是待发配送，不能操作");
            return;
        }
        //获取配送员方便更新合作伙伴
        FindRiderLocationInfoVO findRiderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        //更新配送员信息
        orderOneTouch.setDispatcherName(findRiderLocationInfoVO.getDeliveryName());
        orderOneTouch.setDispatcherPhone(findRiderLocationInfoVO.getDeliveryPhone());
        // Rider name, phone and distance are refreshed from the delivery side. Distance arrives as
        // text, and Integer.valueOf throws on a non-integer value.
        orderOneTouch.setDistance(Integer.valueOf(findRiderLocationInfoVO.getDistance()));
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);

        //获取信息
        RefreshOrderStatusVo refreshOrderStatusVo = iCustomerOrderService.refreshOrderStatus(orderOneTouch.getDeliveryOrderNumber());
        //同步自动加入骑手信息
        try {
            OSelfDeliveryStateInfo selfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            selfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            // Every sync in this class sends the same fixed distributor id.
            selfDeliveryStateInfo.setDistributorId(201L);
            if(!ObjectUtils.isEmpty(findRiderLocationInfoVO)) {
                //骑手信息
                OSelfDeliveryKnight oSelfDeliveryKnight = new OSelfDeliveryKnight();
                oSelfDeliveryKnight.setPhone(findRiderLocationInfoVO.getDeliveryPhone());
                oSelfDeliveryKnight.setName(findRiderLocationInfoVO.getDeliveryName());
                selfDeliveryStateInfo.setKnight(oSelfDeliveryKnight);
                //第三方物流公司名称
                selfDeliveryStateInfo.setDeliveryCompanyName(this.transThirdLogisticsId(findRiderLocationInfoVO.getDistributionPlatformId()));
                //骑手位置信息
                OLocationInfo oLocationInfo = new OLocationInfo();
                if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())) {
                    oLocationInfo.setLatitude(Double.valueOf(findRiderLocationInfoVO.getLat()));
                }
                if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng())) {
                    oLocationInfo.setLongitude(Double.valueOf(findRiderLocationInfoVO.getLng()));
                }
                oLocationInfo.setAltitude(Double.valueOf("1"));
                oLocationInfo.setUtc(System.currentTimeMillis() / 1000);
            }

            // The status from refreshOrderStatus is mapped by transDeliveryStatus. Statuses
            // without a mapping are sent as a null state.
            selfDeliveryStateInfo.setState(this.transDeliveryStatus(refreshOrderStatusVo.getOrderStatus()));
            // A transfer sends state and rider details with a null location argument.
            this.deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), selfDeliveryStateInfo, null);
        } catch (Exception e) {
            // Sync errors are only logged; the local rider update above is already saved.
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
    }

    /**
     * 新订单处理
     *
     * @param receiveOrderEventCommand
     * @Return : void
     */
    @Override
    public void execReceiveOrderEvent(ReceiveOrderEventCommand receiveOrderEventCommand) {
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSONObject.parseObject(receiveOrderEventCommand.getMessage(), EleWaiMaiMessageCommand.class);
        try {
            // IzNewOrderEnum.YES stores the order as STATUS_0 and then applies the store's
            // auto-receive and auto-send settings.
            newOrder(eleWaiMaiMessageCommand, IzNewOrderEnum.YES);
        } catch (DataIntegrityViolationException e) {
            // A DataIntegrityViolationException from the insert is logged and dropped.
            // Redeliveries that arrive later are stopped by newOrder's existence check.
            log.error("===【饿了么】【新订单】新订单入库失败，订单号:{}，错误原因：{},如果订单正常请忽略", eleWaiMaiMessageCommand.getId(), e.getCause().getMessage());
        }
    }

    /**
     * 取消订单处理
     *
     * @param cancelOrderEventCommand
     * @Return : void
     */
    @Override
    public void execCancelOrderEvent(CancelOrderEventCommand cancelOrderEventCommand) {
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSONObject.parseObject(cancelOrderEventCommand.getMessage(), EleWaiMaiMessageCommand.class);
        String orderId = null;
        // Cancel, forced-invalidate and invalidate messages count only once the order status is
        // invalid. Every other message type counts only once the refund status is successful.
        if (EleWaiMaiMessageTypeEnum.ORDER_CANCEL.value.equals(eleWaiMaiMessageCommand.getType())
                || EleWaiMaiMessageTypeEnum.ORDER_FORCE_INVALIDATE.value.equals(eleWaiMaiMessageCommand.getType())
                || EleWaiMaiMessageTypeEnum.ORDER_INVALIDATE.value.equals(eleWaiMaiMessageCommand.getType())) {
            if (!eleWaiMaiMessageCommand.getStatus().equals(OOrderStatus.invalid.name())) {
                return;
            }
            orderId = eleWaiMaiMessageCommand.getId();
        } else {
            if (!OOrderRefundStatus.successful.name().equals(eleWaiMaiMessageCommand.getRefundStatus())) {
                return;
            }
            orderId = eleWaiMaiMessageCommand.getId();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        map.put("out_order_number", String.valueOf(orderId));
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该订单，外部订单号：{}", orderId);
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Rows in STATUS_3 or STATUS_4 are left alone, so duplicate cancel messages do nothing.
        if (OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())
                || OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该订单状态已完成或者已取消，请勿操作。orderOneTouchId：{}", orderOneTouch.getId());
            return;
        }
        // The platform order is read again for its cancellation description. A failed query
        // throws, and nothing below runs.
        OOrder order = this.getOrder(orderOneTouch.getStoreId(), orderId);
        //商家同意普通退款只记录原因
        if ((EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_REFUND.value.equals(eleWaiMaiMessageCommand.getType())
                || EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_REFUND.value.equals(eleWaiMaiMessageCommand.getType()))
                && ORefundType.normal.equals(eleWaiMaiMessageCommand.getRefundType())) {
            // When the type is MERCHANT_AGREE_REFUND and the refund type equals
            // ORefundType.normal, only the reason JSON is recorded. Status and delivery order stay
            // as they are.
            CancelOrderReason cancelOrderReason = new CancelOrderReason();
            cancelOrderReason.setCode(String.valueOf(eleWaiMaiMessageCommand.getType()));
            cancelOrderReason.setReason(order.getCancelOrderDescription());
            orderOneTouch.setCancelReason(JSONObject.toJSONString(cancelOrderReason));
            orderOneTouch.setUpdateTime(new Date());
            iOrderOneTouchService.updateById(orderOneTouch);
            return;
        }
        //发单则取消
        if (OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())
                && !OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())
                && !OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())) {
            // A row in STATUS_2 has a live delivery order, which is cancelled as a platform-side
            // cancellation before the local row is closed. Rows in STATUS_0 or STATUS_1 skip this
            // step.
            CancelOrderCommand cancelOrderCommand = new CancelOrderCommand();
            cancelOrderCommand.setCancelType(OrderCancelTypeEnum.ORDER_PLATFORM.value);
            cancelOrderCommand.setOrderNo(orderOneTouch.getDeliveryOrderNumber());
            // Cancel and invalidate messages use reason OTHER. Every other type that reaches here,
            // including forced invalidation, uses USER_CANCEL.
            if (EleWaiMaiMessageTypeEnum.ORDER_CANCEL.value.equals(eleWaiMaiMessageCommand.getType())
                    || EleWaiMaiMessageTypeEnum.ORDER_INVALIDATE.value.equals(eleWaiMaiMessageCommand.getType())) {
                cancelOrderCommand.setReason(OrderCancelReasonEnum.OTHER);
            } else {
                cancelOrderCommand.setReason(OrderCancelReasonEnum.USER_CANCEL);
            }
            cancelOrderCommand.setTakeOut(Boolean.TRUE);
            // If this cancellation throws, the status update below does not happen and the row
            // stays in STATUS_2.
            iCustomerOrderService.cancelCustomerOrderAndDeliveryOrder(cancelOrderCommand);
        }
        //更新数据库状态
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_4.value);
        // The reason stores the message type as its code and the platform's cancellation
        // description as its text.
        CancelOrderReason cancelOrderReason = new CancelOrderReason();
        cancelOrderReason.setCode(String.valueOf(eleWaiMaiMessageCommand.getType()));
        cancelOrderReason.setReason(order.getCancelOrderDescription());
        orderOneTouch.setCancelReason(JSONObject.toJSONString(cancelOrderReason));
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
        // Merchant-agreed cancels and refunds stop after the status update. Only other
        // cancellations go on to the push, broadcast and cancel ticket.
        if (EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_CANCEL.value.equals(eleWaiMaiMessageCommand.getType())
                || EleWaiMaiMessageTypeEnum.MERCHANT_AGREE_REFUND.value.equals(eleWaiMaiMessageCommand.getType())) {
            return;
        }

        //取消消息播报
        jPushUtil.send(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId(), AudioBroadcastTypeEnum.CANCEL_BY_CONSUME, StringUtils.EMPTY);
        // The push just above has no try, so its failure propagates after the row is already saved
        // as STATUS_4. The broadcast and print below each catch their own errors.
        try {
            log.info("【饿了么】取消订单播报");
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            deviceBroadcastCommand.setStoreId(orderOneTouch.getStoreId());
            deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.CANCEL_BY_CONSUME);
            deviceBroadcastCommand.setOriginId(orderId);
            iDeviceService.audioBroadcast(deviceBroadcastCommand);
        } catch (Exception e) {
            log.error("【饿了么】顾客取消订单播报失败，订单orderOneTouchId：{}，原因：{}", orderOneTouch.getId(), e);
        }
        //顾客取消订单时打印
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            // The cancel ticket is built from the stored receiveData, the same way as the ticket
            // printed when the order arrived.
            PrinterTemplate printerTemplate = this.convertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(orderOneTouch.getStoreId());
            devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CANCEL_INVOICE);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.print(devicePrinterCommand);
        } catch (JeecgBootException e) {
            // A JeecgBootException is printed to stderr and other failures are logged. Neither one
            // undoes the cancellation.
            e.printStackTrace();
        } catch (Exception e) {
            log.error("【饿了么】顾客取消订单打印失败，touchId:{}，原因：{}", orderOneTouch.getId(), e.getMessage());
        }
    }

    /**
     * 完成订单
     *
     * @param orderSuccessCommand
     * @Return : void
     */
    @Override
    public void execOrderSuccessEvent(OrderSuccessCommand orderSuccessCommand) {
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSONObject.parseObject(orderSuccessCommand.getMessage(), EleWaiMaiMessageCommand.class);
        log.info("【饿了么】完成订单对象：{}", eleWaiMaiMessageCommand);
        // Only messages whose status is settled complete an order; anything else is ignored.
        if (!OOrderStatus.settled.name().equals(eleWaiMaiMessageCommand.getStatus())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        map.put("out_order_number", String.valueOf(eleWaiMaiMessageCommand.getId()));
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该饿了么订单，饿了么订单号：{}", eleWaiMaiMessageCommand.getId());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Only STATUS_3 is skipped. Any other status, including STATUS_4, is set to STATUS_3 with
        // a new end time.
        if (OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该饿了么订单已经完成，不需要改变状态，饿了么订单号：{}", eleWaiMaiMessageCommand.getId());
            return;
        }
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * 处理取消发单
     *
     * @param cancelSendOrderEventCommand
     * @Return : void
     */
    @Override
    public void execCancelSendOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        Map<String, Object> map = new HashMap<>();
        // The row is found by delivery order number and platform. No status check is made, so any
        // matching row is reverted.
        map.put("delivery_order_number", cancelSendOrderEventCommand.getDeliveryOrderNumber());
        map.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】无此外卖订单,外卖订单号：{}", cancelSendOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        try {
            OSelfDeliveryStateInfo selfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            selfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            selfDeliveryStateInfo.setDistributorId(201L);
            // Tells the platform the self-delivery was cancelled, without rider or location data.
            selfDeliveryStateInfo.setState(OSelfDeliveryStateEnum.DELIVERY_CANCEL);
            this.deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), selfDeliveryStateInfo, null);
        } catch (Exception e) {
            // A sync failure is only logged; the local revert below still happens.
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
        //更新数据库订单状态
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        // The row goes back to STATUS_1, the status a confirmed order has before sendOrder. The
        // old delivery order number stays on the row.
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * 处理完成订单
     *
     * @param doneOrderEventCommand
     * @Return : void
     */
    @Override
    public void execDoneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        Map<String, Object> map = new HashMap<>();
        // The row is matched by delivery order number only. Its status is set to STATUS_3 whatever
        // it was before.
        map.put("delivery_order_number", doneOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】无此外卖订单,外卖订单号：{}", doneOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        //更新数据库订单状态
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
        // Rider info is fetched after the local update and outside the try. A failure here
        // propagates with the row already completed.
        FindRiderLocationInfoVO findRiderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        try {
            OSelfDeliveryStateInfo selfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            // The location object is sent even when rider coordinates are missing. Knight, company
            // and coordinates are filled only when both coordinates are present.
            OLocationInfo oLocationInfo = new OLocationInfo();
            selfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            selfDeliveryStateInfo.setDistributorId(201L);
            //骑手信息
            if (!ObjectUtils.isEmpty(findRiderLocationInfoVO) && !ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng()) && !ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())) {
                OSelfDeliveryKnight knight = new OSelfDeliveryKnight();
                knight.setPhone(findRiderLocationInfoVO.getDeliveryPhone());
                knight.setName(findRiderLocationInfoVO.getDeliveryName());
                selfDeliveryStateInfo.setKnight(knight);
                //第三方物流公司名称
                selfDeliveryStateInfo.setDeliveryCompanyName(this.transThirdLogisticsId(findRiderLocationInfoVO.getDistributionPlatformId()));
                //骑手位置信息
                oLocationInfo.setLatitude(Double.valueOf(findRiderLocationInfoVO.getLat()));
                oLocationInfo.setLongitude(Double.valueOf(findRiderLocationInfoVO.getLng()));
                oLocationInfo.setAltitude(Double.valueOf("1"));
                oLocationInfo.setUtc(System.currentTimeMillis() / 1000);
            }
            selfDeliveryStateInfo.setState(OSelfDeliveryStateEnum.DELIVERY_COMPLETE);
            this.deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), selfDeliveryStateInfo, oLocationInfo);
        } catch (Exception e) {
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
    }

    /**
     * 处理发单事件
     *
     * @param deliveryOrderEventCommand
     * @Return : void
     */
    @Override
    public void execDeliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand) {
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_order_number", deliveryOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】不存在该订单，外卖订单号：{}", deliveryOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Only STATUS_2 rows accept a rider assignment. The dispatcher fields saved below come
        // from the event, while the looked-up rider info feeds only the platform sync.
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】该订单状态不是待发配送，不能操作");
            return;
        }
        //获取配送员方便更新合作伙伴
        FindRiderLocationInfoVO findRiderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        //更新配送员信息
        orderOneTouch.setDistributionPlatformId(deliveryOrderEventCommand.getDistributionPlatformId());
        orderOneTouch.setDispatcherName(deliveryOrderEventCommand.getDispatcherName());
        orderOneTouch.setDispatcherPhone(deliveryOrderEventCommand.getDispatcherPhone());
        orderOneTouch.setDistance(deliveryOrderEventCommand.getDistance());
        iOrderOneTouchService.updateById(orderOneTouch);
        try {
            OSelfDeliveryStateInfo selfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            OLocationInfo oLocationInfo = new OLocationInfo();
            selfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            selfDeliveryStateInfo.setDistributorId(201L);
            //骑手信息
            if (!ObjectUtils.isEmpty(findRiderLocationInfoVO) && !ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng()) && !ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())) {
                OSelfDeliveryKnight knight = new OSelfDeliveryKnight();
                knight.setPhone(findRiderLocationInfoVO.getDeliveryPhone());
                knight.setName(findRiderLocationInfoVO.getDeliveryName());
                selfDeliveryStateInfo.setKnight(knight);
                //第三方物流公司名称
                selfDeliveryStateInfo.setDeliveryCompanyName(this.transThirdLogisticsId(findRiderLocationInfoVO.getDistributionPlatformId()));
                //骑手位置信息
                if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())) {
                    oLocationInfo.setLatitude(Double.valueOf(findRiderLocationInfoVO.getLat()));
                }
                if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng())) {
                    oLocationInfo.setLongitude(Double.valueOf(findRiderLocationInfoVO.getLng()));
                }
                oLocationInfo.setAltitude(Double.valueOf("1"));
                oLocationInfo.setUtc(System.currentTimeMillis() / 1000);
            }
            //骑手已接单
            selfDeliveryStateInfo.setState(OSelfDeliveryStateEnum.DELIVERY_KNIGHT_ACCEPT);
            this.deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), selfDeliveryStateInfo, oLocationInfo);
        } catch (Exception e) {
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
        //开始轮询骑手位置
        DispatcherLocationCommand dispatcherLocationCommand = new DispatcherLocationCommand();
        dispatcherLocationCommand.setDeliveryOrderNumber(deliveryOrderEventCommand.getDeliveryOrderNumber());
        // Schedules the first poll timeOut later. Apart from execDispatcherLocationEvent
        // rescheduling itself, this is the only place here that starts the polling chain.
        findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND", "TAGS_FIND_DISPATCHER_LOCATION", dispatcherLocationCommand, timeOut);
    }

    /**
     * 处理骑手定位
     *
     * @param dispatcherLocationCommand
     * @Return : void
     */
    @Override
    public void execDispatcherLocationEvent(DispatcherLocationCommand dispatcherLocationCommand) {
        // Each poll checks in order that the row exists, is still STATUS_2, the platform row is
        // not disabled, and the store has an enabled binding for this platform. Failing any check
        // ends the chain, because no new message is sent.
        Map<String, Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_order_number", dispatcherLocationCommand.getDeliveryOrderNumber());
        orderOneTouchMap.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.error("【饿了么】外卖没有该订单，配送订单号：{}", dispatcherLocationCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿了么】订单状态不是配送中，结束同步骑手位置");
            return;
        }
        //判断平台是否继续同步骑手位置
        DeliveryDemandPlatform demandPlatform = iDeliveryDemandPlatformService.getById(orderOneTouch.getDeliveryDemandPlatformId());
        // IzDisabled on the platform row switches rider syncing off for every store. The binding's
        // own IzDisabled below switches it off for one store.
        if(IzDisabledEnum.YES.value.equals(demandPlatform.getIzDisabled())) {
            log.info("【饿了么】外卖平台实时同步骑手功能被禁用");
            return;
        }
        //判断该饿了么门店是否绑定
        Map<String,Object> boundMap = new HashMap<>();
        boundMap.put("store_id",orderOneTouch.getStoreId());
        boundMap.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.listByMap(boundMap);
        if(CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)) {
            log.info("【饿了么】该门店没有绑定饿了么外卖平台,门店id：{}",orderOneTouch.getStoreId());
            return;
        }
        // Only the store's first binding is checked.
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatforms.get(0);
        if(IzDisabledEnum.YES.value.equals(customerBoundDeliveryDemandPlatform.getIzDisabled())) {
            log.info("【饿了么】该门店的饿了么外卖平台实时同步骑手功能被禁用，门店id：{}",orderOneTouch.getStoreId());
            return;
        }
        //获取配送员方便更新合作伙伴
        FindRiderLocationInfoVO findRiderLocationInfoVO = iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        //获取状态
        RefreshOrderStatusVo refreshOrderStatusVo = iCustomerOrderService.refreshOrderStatus(orderOneTouch.getDeliveryOrderNumber());
        // If the delivery side has no rider or status yet, the poll is rescheduled without
        // syncing, so the chain continues until a rider is known.
        if (ObjectUtils.isEmpty(findRiderLocationInfoVO) || ObjectUtils.isEmpty(refreshOrderStatusVo)) {
            //继续延时发送消息
            DispatcherLocationCommand newDispatcherLocationCommand = new DispatcherLocationCommand();
            newDispatcherLocationCommand.setDeliveryOrderNumber(dispatcherLocationCommand.getDeliveryOrderNumber());
            findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND", "TAGS_FIND_DISPATCHER_LOCATION", newDispatcherLocationCommand, timeOut);
            return;
        }
        try {
            OSelfDeliveryStateInfo selfDeliveryStateInfo = new OSelfDeliveryStateInfo();
            OLocationInfo oLocationInfo = new OLocationInfo();
            selfDeliveryStateInfo.setOrderId(orderOneTouch.getOutOrderNumber());
            selfDeliveryStateInfo.setDistributorId(201L);
            //骑手信息
            if (!ObjectUtils.isEmpty(findRiderLocationInfoVO) && !ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng()) && !ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())) {
                OSelfDeliveryKnight knight = new OSelfDeliveryKnight();
                knight.setPhone(findRiderLocationInfoVO.getDeliveryPhone());
                knight.setName(findRiderLocationInfoVO.getDeliveryName());
                selfDeliveryStateInfo.setKnight(knight);
                //第三方物流公司名称
                selfDeliveryStateInfo.setDeliveryCompanyName(this.transThirdLogisticsId(findRiderLocationInfoVO.getDistributionPlatformId()));
                //骑手位置信息
                    oLocationInfo.setLatitude(Double.valueOf(findRiderLocationInfoVO.getLat()));
                    oLocationInfo.setLongitude(Double.valueOf(findRiderLocationInfoVO.getLng()));
                    oLocationInfo.setAltitude(Double.valueOf("1"));
                    oLocationInfo.setUtc(System.currentTimeMillis() / 1000);
            }
            //同步配送状态
            selfDeliveryStateInfo.setState(this.transDeliveryStatus(refreshOrderStatusVo.getOrderStatus()));
            // A status with no mapping in transDeliveryStatus is sent as a null state.
            this.deliverySync(orderOneTouch.getStoreId(), orderOneTouch.getOutOrderNumber(), selfDeliveryStateInfo, oLocationInfo);
        } catch (Exception e) {
            // A failed sync is only logged and polling continues. Only the checks at the top stop
            // the chain.
            log.error("【饿了么】实时同步骑手信息报错：{}", e);
        }
        //继续延时发送消息
        DispatcherLocationCommand newDispatcherLocationCommand = new DispatcherLocationCommand();
        newDispatcherLocationCommand.setDeliveryOrderNumber(dispatcherLocationCommand.getDeliveryOrderNumber());
        // The poll is rescheduled after every sync, whether it worked or failed. An order that
        // stays in STATUS_2 is therefore polled every timeOut.
        findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND", "TAGS_FIND_DISPATCHER_LOCATION", newDispatcherLocationCommand, timeOut);
    }

    /**
     * 转换一键配送订单信息
     *
     * @param vo
     * @Return : com.brivitra.karoo.order.vo.OrderOneTouchBaseVO
     */
    @Override
    public OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO vo) {
        // Builds the display and dispatch preview for one order from the store, the stored
        // receiveData and the platform row. The store and platform row must exist.
        Store store = iStoreService.getById(vo.getStoreId());
        EleWaiMaiMessageCommand eleWaiMaiMessageCommand = JSONObject.parseObject(vo.getReceiveData(), EleWaiMaiMessageCommand.class);
        OrderOneTouchBaseVO orderOneTouchBaseVO = new OrderOneTouchBaseVO();
        orderOneTouchBaseVO.setId(vo.getId());
        orderOneTouchBaseVO.setDeliveryDemandPlatform(vo.getDeliveryDemandPlatformId());
        // getByValue must know the platform id; otherwise reading .name throws.
        orderOneTouchBaseVO.setPlatformName(DeliveryDemandPlatformEnum.getByValue(vo.getDeliveryDemandPlatformId()).name);
        orderOneTouchBaseVO.setStoreName(store.getStoreName());
        orderOneTouchBaseVO.setPickUpNumber(vo.getPickUpNumber());
        orderOneTouchBaseVO.setRecipientAddress(eleWaiMaiMessageCommand.getDeliveryPoiAddress());
        orderOneTouchBaseVO.setRecipientName(eleWaiMaiMessageCommand.getConsignee());
        // Commas in each phone become '#', so "1234,56" becomes "1234#56". Unlike the ticket, no
        // label or index is added.
        List<String> phoneList = JSONArray.parseArray(eleWaiMaiMessageCommand.getPhoneList(), String.class);
        if (!CollectionUtils.isEmpty(phoneList)) {
            //虚拟号码处理
            for (int i = 0; i < phoneList.size(); i++) {
                phoneList.set(i, phoneList.get(i).replace(",", "#"));
            }
        }
        orderOneTouchBaseVO.setRecipientPhone(phoneList);
        orderOneTouchBaseVO.setDesc(eleWaiMaiMessageCommand.getDescription());
        List<CartGroups> cartGroups = this.transPockList(JSONArray.parseArray(eleWaiMaiMessageCommand.getGroups(), OGoodsGroup.class));
        orderOneTouchBaseVO.setCartGroupsList(cartGroups);
        orderOneTouchBaseVO.setOriginalPrice(new BigDecimal(eleWaiMaiMessageCommand.getOriginalPrice()));
        orderOneTouchBaseVO.setTotalPrice(new BigDecimal(eleWaiMaiMessageCommand.getTotalPrice()));
        // Timestamps are exported as epoch milliseconds, and only when present; missing ones stay
        // unset.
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
        AddressQuery sendAdd = new AddressQuery();
        sendAdd.setLongitude(store.getLongitude());
        sendAdd.setLatitude(store.getLatitude());
        sendAdd.setCode(store.getCode());
        orderOneTouchBaseVO.setSendAddressQuery(sendAdd);
        //只配送单放入收货地址
        if (IzDeliveryEnum.YES.value.equals(vo.getIzDelivery())) {
            // Only delivery orders get a receiver address and receiver city. The stored
            // "longitude,latitude" is reverse geocoded the same way as in sendOrder.
            AddressQuery shippingAdd = new AddressQuery();
            //收货地址逆向解析
            String lon = eleWaiMaiMessageCommand.getDeliveryGeo().split(",")[0];
            String lat = eleWaiMaiMessageCommand.getDeliveryGeo().split(",")[1];
            shippingAdd.setLongitude(lon);
            shippingAdd.setLatitude(lat);
            LocationVO location = AutoNaviMapApi.getLocation(lon, lat);
            String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
            shippingAdd.setCode(localCodeByGaoDeCode);
            orderOneTouchBaseVO.setShippingAddressQuery(shippingAdd);
            orderOneTouchBaseVO.setReceiverCityName(location.getCity());
        }
        //处理发货人信息
        orderOneTouchBaseVO.setSendName(store.getContactName());
        orderOneTouchBaseVO.setCustomerId(store.getCustomerId());
        orderOneTouchBaseVO.setStoreId(store.getId());
        orderOneTouchBaseVO.setSendAddress(store.getPosition());
        orderOneTouchBaseVO.setSendHouseNum(store.getHouseNum());
        orderOneTouchBaseVO.setSendPhone(store.getContactPhone());
        // The store's itemInfoId selects the goods category. A missing category row throws on
        // getCategoryName.
        CapacityCategoryCommon capacityCategoryCommon = iCapacityCategoryCommonMapper.selectById(store.getItemInfoId());
        orderOneTouchBaseVO.setCategoryName(capacityCategoryCommon.getCategoryName());
        orderOneTouchBaseVO.setCategoryId(store.getItemInfoId());
        // The weight is derived the same way as in sendOrder, so the preview shows the weight a
        // dispatch would use.
        List<CartGroups> cartGroupsList = this.transPockList(JSONArray.parseArray(eleWaiMaiMessageCommand.getGroups(), OGoodsGroup.class));
        BigDecimal weight = this.calWeight(cartGroupsList);
        orderOneTouchBaseVO.setGoodsWeight(weight);

        //处理配送时间
        Map<String,Object> settingMap = new HashMap<>();
        settingMap.put("customer_id",store.getCustomerId());
        settingMap.put("store_id",store.getId());
        // No rule is passed in, so the store's send settings are read here. Only the first setting
        // is used; without one, both time offsets are 0.
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);
        Date appointmentTime;
        // Uses the same timing rule as sendOrder: a booked order gets deliverTime minus
        // beforeOrderAppointment minutes, others get now plus afterOrderSend minutes. With no
        // setting, an immediate order shows the current time.
        if ("true".equals(eleWaiMaiMessageCommand.getBook())) {
            int beforeOrderAppointment = 0;
            if(!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                beforeOrderAppointment = ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment()) ? 0 : oneTouchSendRule.getBeforeOrderAppointment();
            }
            Date planTime = null;
            try {
                planTime = DateUtils.parseDate(eleWaiMaiMessageCommand.getDeliverTime(), new String[]{"yyyy-MM-dd HH:mm:ss"});
            } catch (ParseException e) {
                log.error("【饿了么】时间转换失败:{}",eleWaiMaiMessageCommand.getDeliverTime());
            }
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        } else {
            int afterOrderSend = 0;
            if(!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                afterOrderSend = ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend()) ? 0 : oneTouchSendRule.getAfterOrderSend();
            }
            Date nowDate = new Date();
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        }
        orderOneTouchBaseVO.setExpectedPickupTime(appointmentTime.getTime());
        //处理城市信息
        LocationVO sendLocation = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
        orderOneTouchBaseVO.setSendCityName(sendLocation.getCity());
        // The tip is always zero in this preview.
        orderOneTouchBaseVO.setTipAmount(BigDecimal.ZERO);
        orderOneTouchBaseVO.setOutOrderNumber(vo.getOutOrderNumber());
        return orderOneTouchBaseVO;
    }

    /**
     * 分页获取店铺下的商品
     *
     * @param command
     * @Return : java.util.List<com.brivitra.karoo.customer.entity.Dish>
     */
    @Override
    public List<Dish> queryDishByPlat(QueryDishCommand command) {
        log.info("【饿了么外卖】-【分页获取店铺下的商品】-传入参数{}", JSONObject.toJSONString(command));
        //判断参数
        if(StringUtils.isBlank(command.getCommonStoreId())) {
            // commonStoreId holds the bound platform shop id. A blank value means no binding and
            // is rejected; a non-numeric one makes parseLong throw NumberFormatException.
            log.error("【饿了么外卖】-该门店没有绑定饿了么外卖平台，门店id{}",command.getStoreId());
            throw new JeecgBootException("【饿了么外卖】-该门店没有绑定饿了么外卖平台");
        }
        //查询参数
        JuShiTaQueryItemRequest juShiTaQueryItemRequest = new JuShiTaQueryItemRequest();
        // The item query sends both the platform shop id and the local store id through
        // juShiTaInterface.
        juShiTaQueryItemRequest.setShopId(Long.parseLong(command.getCommonStoreId()));
        juShiTaQueryItemRequest.setStoreId(command.getStoreId());
        //请求
        List<EleItemResponse> oItemList = juShiTaInterface.eleQueryItem(juShiTaQueryItemRequest);
        //组装数据
        if (!CollectionUtils.isEmpty(oItemList)) {
            List<Dish> dishList = new LinkedList<>();
            oItemList.forEach(oItem -> {
                // Only items whose isValid equals IsValidEnum.VALID become dishes. The category
                // name is stored as the dish sort, and the platform item id as text in outDishId.
                if (oItem.getIsValid() == IsValidEnum.VALID.value.intValue()) {
                    Dish dish = new Dish();
                    dish.setSort(oItem.getCateName());
                    dish.setSeq(oItem.getSequence());
                    dish.setName(oItem.getName());
                    dish.setOutDishId(new Long(oItem.getId()).toString());
                    dish.setDeliveryPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
                    dish.setCreateTime(new Date());
                    dish.setUpdateTime(new Date());
                    dish.setStoreId(command.getStoreId());
                    dishList.add(dish);
                }
            });
            // Returns a LinkedList, which is empty when no item is valid.
            return dishList;
        }
        // When the platform returns no items at all, the result is null rather than an empty list.
        return null;
    }

    /**
     * 转换商品
     *
     * @param groups
     * @Return : java.util.List<com.brivitra.karoo.order.model.CartGroups>
     */
    private List<CartGroups> transPockList(List<OGoodsGroup> groups) {
        // Turns each platform goods group into a CartGroups with one GoodsDetail per item, keeping
        // group and item order. A null groups list throws NullPointerException.
        List<CartGroups> cartGroupsList = new ArrayList<>();
        groups.forEach(oGoodsGroup -> {
            CartGroups group = new CartGroups();
            group.setName(oGoodsGroup.getName());
            List<GoodsDetail> goodsDetailList = new ArrayList<>();
            oGoodsGroup.getItems().forEach(oGoodsItem -> {
                GoodsDetail goodsDetail = new GoodsDetail();
                // vfoodId is stored as text in skuId. The price goes through String.valueOf before
                // it becomes a BigDecimal.
                goodsDetail.setSkuId(String.valueOf(oGoodsItem.getVfoodId()));
                goodsDetail.setName(oGoodsItem.getName());
                goodsDetail.setNum(oGoodsItem.getQuantity());
                goodsDetail.setPrice(new BigDecimal(String.valueOf(oGoodsItem.getPrice())));
                goodsDetail.setWeight(oGoodsItem.getWeight());

                //规格
                List<OGroupItemSpec> newSpecs = oGoodsItem.getNewSpecs();
                // Only the value of each spec and attribute is kept. Missing lists become empty
                // lists, so GoodsDetail gets no null here.
                List<String> specs = new ArrayList<>();
                if (!CollectionUtils.isEmpty(newSpecs)) {
                    for (OGroupItemSpec newSpec : newSpecs) {
                        specs.add(newSpec.getValue());
                    }
                }
                goodsDetail.setSpecs(specs);
                //属性
                List<OGroupItemAttribute> attributes = oGoodsItem.getAttributes();
                List<String> foodPropertys = new ArrayList<>();
                if (!CollectionUtils.isEmpty(attributes)) {
                    for (OGroupItemAttribute attribute : attributes) {
                        foodPropertys.add(attribute.getValue());
                    }
                }
                goodsDetail.setFoodPropertys(foodPropertys);
                goodsDetailList.add(goodsDetail);
            });
            group.setGoodsDetailList(goodsDetailList);
            cartGroupsList.add(group);
        });
        return cartGroupsList;
    }

    /**
     * 获取系统参数
     *
     * @Return : com.brivitra.karoo.order.command.onetouch.EleWaiMaiSystemParam
     */
    private EleWaiMaiSystemParam getSystemParam() {
        // Reads the platform row keyed by ELE_WAIMAI_API and parses its systemParam JSON. getIsv
        // parses the same JSON into EleDeliveryParams.
        DeliveryDemandPlatform platform = iDeliveryDemandPlatformService.getById(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        return JSONObject.parseObject(platform.getSystemParam(), EleWaiMaiSystemParam.class);
    }

    /**
     * 转换订单状态
     *
     * @param customerOrderStatusEnum
     * @Return : eleme.openapi.sdk.api.enumeration.order.OSelfDeliveryStateEnum
     */
    private OSelfDeliveryStateEnum transDeliveryStatus(CustomerOrderStatusEnum customerOrderStatusEnum) {
        // Maps the delivery order status to the self-delivery state sent to the platform; any
        // status not listed returns null. A null argument throws NullPointerException at the
        // switch.
        switch (customerOrderStatusEnum) {
            //待取货
            case WAIT_PICKUP:
                return OSelfDeliveryStateEnum.DELIVERY_KNIGHT_ACCEPT;
            //配送中
            case IN_DELIVERY:
                return OSelfDeliveryStateEnum.DELIVERY_START;
            //骑手到店
            case RIDER_ARRIVED:
                return OSelfDeliveryStateEnum.DELIVERY_KNIGHT_REACH_SHOP;
            //已完成
            case COMPLETED:
                return OSelfDeliveryStateEnum.DELIVERY_COMPLETE;
            //已取消
            case CANCELLED:
                return OSelfDeliveryStateEnum.DELIVERY_CANCEL;
            //其他枚举值不作处理
            default:
                return null;
        }
    }

    /**
     * 转换第三方物流编号
     *
     * @param capacityId
     * @Return : java.lang.String
     */
    private String transThirdLogisticsId(Long capacityId) {
        // idOf resolves the delivery platform id. An unknown id returns null, so no company name
        // is sent.
        CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(capacityId);
        if (null == capacityTypeEnum) {
            return null;
        }
        switch (capacityTypeEnum) {
            // MEITUAN is reported under ELE's name; every other type reports its own name.
            case MEITUAN:
                return CapacityTypeEnum.ELE.name;
            default:
                return capacityTypeEnum.name;
        }
    }

    /**
     * 订单查询
     *
     * @param storeId
     * @param orderId
     * @Return : eleme.openapi.sdk.api.entity.order.OOrder
     */
    @Override
    public OOrder getOrder(Long storeId, String orderId) {
        JuShiTaQueryOrderRequest juShiTaQueryOrderRequest = new JuShiTaQueryOrderRequest();
        juShiTaQueryOrderRequest.setStoreId(storeId);
        juShiTaQueryOrderRequest.setOrderId(orderId);
        try {
            // Any failure, checked or not, is rethrown as the unchecked JeecgBootException, so
            // confirmOrder, execCancelOrderEvent and the compensation path stop at this call.
            OOrder oOrder = juShiTaInterface.eleQueryOrderById(juShiTaQueryOrderRequest);
            return oOrder;
        } catch (Exception e) {
            throw new JeecgBootException("【聚石塔】【饿了么外卖】查询订单失败：{}", e);
        }
    }

    /**
     * 实时同步员配送信息到饿了么
     *
     * @param storeId
     * @param orderId
     * @param oSelfDeliveryStateInfo
     * @param oLocationInfo
     * @Return : void
     */
    private void deliverySync(Long storeId, String orderId, OSelfDeliveryStateInfo oSelfDeliveryStateInfo, OLocationInfo oLocationInfo) {
        // Sends one self-delivery update. locationInfo may be null, as riderTransferOrder and
        // execCancelSendOrderEvent pass it. Exceptions are not caught here; every caller catches
        // and logs them.
        JuShiTaDeliverySyncRequest juShiTaDeliverySyncRequest = new JuShiTaDeliverySyncRequest();
        juShiTaDeliverySyncRequest.setStoreId(storeId);
        juShiTaDeliverySyncRequest.setOrderId(orderId);
        juShiTaDeliverySyncRequest.setSelfDeliveryStateInfo(oSelfDeliveryStateInfo);
        juShiTaDeliverySyncRequest.setLocationInfo(oLocationInfo);
        juShiTaInterface.eleSelfDeliverySync(juShiTaDeliverySyncRequest);
    }


    /**
     * --新订单处理--
     *
     * @param eleWaiMaiMessageCommand
     * @Return : void
     */
    private void newOrder(EleWaiMaiMessageCommand eleWaiMaiMessageCommand, IzNewOrderEnum izNewOrder) {
        //获取店铺id
        Long platFormId = Long.valueOf(eleWaiMaiMessageCommand.getShopId());
        //查询匹配的门店
        List<CustomerBoundDeliveryDemandPlatform> eleByShopIds = iCustomerBoundDeliveryDemandPlatformService.getEleByShopId(eleWaiMaiMessageCommand.getShopId());
        // The shop's bindings decide the local store. The first is used and the loop below deletes
        // any extra rows, so later lookups find a single binding. No binding makes get(0) throw
        // IndexOutOfBoundsException.
        String storeId = eleByShopIds.get(0).getStoreId().toString();
        //数据清洗
        for (int i = 1; i < eleByShopIds.size(); i++) {
            iCustomerBoundDeliveryDemandPlatformService.removeById(eleByShopIds.get(i).getId());
        }
        log.info("【饿了么】平台的门店ID  shopId----{}", platFormId);
        log.info("【饿了么】我们的门店ID  openId---:{}", storeId);
        log.info("【饿了么】新的订单对象：{}", eleWaiMaiMessageCommand.toString());
        //存在不在处理
        Map<String, Object> map = new HashMap<>();
        map.put("store_id", Long.valueOf(storeId));
        map.put("delivery_demand_platform_id", DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        map.put("out_order_number", eleWaiMaiMessageCommand.getId());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        // An existing row for the same store, platform and order id ends processing, so a
        // redelivered message neither inserts nor prints again.
        if (!CollectionUtils.isEmpty(orderOneTouches)) {
            return;
        }
        log.info("============新的【饿了么】订单============");
        Store store = iStoreService.getById(Long.valueOf(storeId));
        //取餐号
        String address = eleWaiMaiMessageCommand.getAddress();
        String orderBusinessType = eleWaiMaiMessageCommand.getOrderBusinessType();
        // daySn is joined with "", so a null becomes the text "null".
        String pickUpNumber = eleWaiMaiMessageCommand.getDaySn() + "";
        Integer izDelivery;
        // Pickup-at-store orders get IzDelivery NO and later stop before auto-send; all other
        // business types are marked for delivery.
        if (EleWaiMaiDeliveryDemandOrderType.PICK_UP_STORE.value.equals(orderBusinessType)) {
            log.info("【饿了么】用户到店自取无需配送");
            izDelivery = IzDeliveryEnum.NO.value;
        } else {
            izDelivery = IzDeliveryEnum.YES.value;
        }
        //入库
        OrderOneTouch orderOneTouch = new OrderOneTouch();
        orderOneTouch.setCustomerId(store.getCustomerId());
        orderOneTouch.setStoreId(store.getId());
        orderOneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        orderOneTouch.setOutOrderNumber(eleWaiMaiMessageCommand.getId());
        orderOneTouch.setPickUpNumber(pickUpNumber);
        orderOneTouch.setAddress(address);
        //平台的配送费
        orderOneTouch.setDispatcherFee(new BigDecimal(eleWaiMaiMessageCommand.getDeliverFee()));
        //解析下单时间
        try {
            // Both dates are parsed in one try. A bad createdAt also skips the deliverTime parse,
            // leaving both unset, and the row is still saved.
            orderOneTouch.setOrderTime(DateUtils.parseDate(eleWaiMaiMessageCommand.getCreatedAt(), new String[]{"yyyy-MM-dd HH:mm:ss"}));
            if (!ObjectUtils.isEmpty(eleWaiMaiMessageCommand.getDeliverTime())) {
                orderOneTouch.setExpectedDeliveryTime(DateUtils.parseDate(eleWaiMaiMessageCommand.getDeliverTime(), new String[]{"yyyy-MM-dd HH:mm:ss"}));
            }
        } catch (ParseException e) {
            log.error("【饿了么】时间转换错误，{},{}", eleWaiMaiMessageCommand.getCreatedAt(), eleWaiMaiMessageCommand.getDeliverTime());
        }
        // The whole message is stored as JSON. sendOrder, convertPrintTicket and
        // transOrderOneTouchInfo later read the order from this field.
        orderOneTouch.setReceiveData(JSONObject.toJSONString(eleWaiMaiMessageCommand));
        // New orders wait in STATUS_0 for confirmation. Orders stored by the compensation path are
        // already confirmed on the platform, so they start at STATUS_1 with a receive time.
        if (IzNewOrderEnum.YES.equals(izNewOrder)) {
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_0.value);
        } else {
            //新订单补偿处理
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
            orderOneTouch.setReceiveTime(new Date());
        }
        orderOneTouch.setIzDelivery(izDelivery);
        orderOneTouch.setCreateTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        // A DataIntegrityViolationException from this save reaches the caller, which logs and
        // drops it.
        iOrderOneTouchService.save(orderOneTouch);
        log.info("【饿了么】新的饿了么订单入库成功");
        //顾客联打印
        try {
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();
            // The customer ticket is printed for every stored order, before any setting is read. A
            // print failure is only logged.
            PrinterTemplate template = this.convertPrintTicket(orderOneTouch);
            customerPrinterCommand.setStoreId(store.getId());
            customerPrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CUSTOMER_INVOICE);
            customerPrinterCommand.setPrinterTemplate(template);
            customerPrinterCommand.setOriginId(eleWaiMaiMessageCommand.getId());
            iDeviceService.print(customerPrinterCommand);
            log.info("【饿了么】顾客联打印完毕");
        } catch (Exception e) {
            log.error("【饿了么】新订单，顾客联 打印失败，原因：{}", e.getMessage());
        }
        //新订单消息播报
        jPushUtil.send(orderOneTouch.getCustomerId(), store.getId(), AudioBroadcastTypeEnum.NEW_ORDER, StringUtils.EMPTY);

        //查询发单设置 自动接单，自动发单
        Map<String, Object> settingMap = new HashMap<>();
        // Settings are read only after the unguarded push above succeeds. Only the first setting
        // for this customer and store is used.
        settingMap.put("customer_id", store.getCustomerId());
        settingMap.put("store_id", store.getId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);

        // Without a send setting the store gets only a new-order broadcast. The order stays in its
        // first status and is never sent automatically.
        if (CollectionUtils.isEmpty(oneTouchSendSettings)) {
            log.info("【饿了么】{}用户的{}商店没有 一键发单的配置", store.getCustomerId(), store.getId());
            //新订单设备播报
            try {
                DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
                deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.NEW_ORDER);
                deviceBroadcastCommand.setStoreId(store.getId());
                deviceBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
                iDeviceService.audioBroadcast(deviceBroadcastCommand);
            } catch (Exception e) {
                log.error("【饿了么】新订单播报失败，原因：{}", e);
            }
            return;
        }
        //发单配置
        OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
        log.info("【饿了么】发单配置：{}", oneTouchSendSetting);
        // Auto-receive applies only to orders from the new-order message. Compensation orders go
        // straight to the auto-receive notices and kitchen ticket, since they are already
        // confirmed.
        if (IzNewOrderEnum.YES.equals(izNewOrder)) {
            //手动接单
            if (IzAutoReceiveEnum.NO.value.equals(oneTouchSendSetting.getIzAutoReceive())) {
                //新订单设备播报
                try {
                    DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
                    deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.NEW_ORDER);
                    deviceBroadcastCommand.setStoreId(store.getId());
                    deviceBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
                    iDeviceService.audioBroadcast(deviceBroadcastCommand);
                } catch (Exception e) {
                    log.error("【饿了么】新订单播报失败，原因：{}", e.getMessage());
                }
                // With manual receive the order stays in STATUS_0 after a new-order broadcast,
                // with no kitchen ticket and no dispatch.
                return;
            }

            //自动接单
            ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
            confirmOrderCommand.setStoreId(store.getId());
            confirmOrderCommand.setCustomerId(store.getCustomerId());
            confirmOrderCommand.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
            try {
                // confirmOrder reloads the row just saved, confirms it on the platform and sets
                // STATUS_1. If it throws, the kitchen ticket and dispatch are skipped and the
                // order waits for manual confirmation.
                this.confirmOrder(confirmOrderCommand);
            } catch (Exception e) {
                log.error("【饿了么】订单自动接单失败，需要手动接单，oneTouchId：{}，错误原因：{}", orderOneTouch.getId(), e);
                return;
            }
            log.info("【饿了么】自动接单入库更新成功");
        }
        //自动接单播报
        jPushUtil.send(orderOneTouch.getCustomerId(), store.getId(), AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER, StringUtils.EMPTY);
        //自动接单设备播报
        try {
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER);
            deviceBroadcastCommand.setStoreId(store.getId());
            deviceBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.audioBroadcast(deviceBroadcastCommand);
        } catch (Exception e) {
            log.error("【饿了么】新订单播报失败，原因：{}", e.getMessage());
        }
        //后厨联打印
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            // Only the kitchen ticket also carries the delivery platform id; the customer and
            // cancel tickets do not.
            PrinterTemplate printerTemplate = this.convertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(store.getId());
            devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.KITCHEN_INVOICE);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(eleWaiMaiMessageCommand.getId());
            devicePrinterCommand.setDeliveryPlatformId(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
            iDeviceService.print(devicePrinterCommand);
        } catch (Exception e) {
            log.error("【饿了么】外卖打印失败，原因：{}", e);
        }
        // Pickup orders end here, after the kitchen ticket.
        if (izDelivery.equals(IzDeliveryEnum.NO.value)) {
            log.info("【饿了么】这是自提订单，不需要配送");
            return;
        }
        //自动发单 or 指定配送
        if (IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())) {
            // With auto-send off, the order is left confirmed but not dispatched.
            return;
        }
        //-------处理自动发单-------
        OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
        // The rule JSON in the setting supplies the model and time offsets for sendOrder, which
        // places the delivery order and sets STATUS_2.
        this.sendOrder(orderOneTouch, oneTouchSendRule);
    }

    /**
     * 创建饿了么消息对象
     *
     * @param order
     * @Return : com.brivitra.karoo.order.command.onetouch.EleWaiMaiMessageCommand
     */
    private EleWaiMaiMessageCommand createEleWaiMaiMessageCommand(OOrder order) {
        // Converts a platform order fetched by getOrder into the message shape newOrder stores, so
        // compensation orders are read back the same way as pushed ones.
        EleWaiMaiMessageCommand command = new EleWaiMaiMessageCommand();

        command.setAddress(order.getAddress());
        // Dates use the same "yyyy-MM-dd HH:mm:ss" pattern that the parse calls elsewhere expect,
        // so they parse back unchanged.
        command.setCreatedAt(DateFormatUtils.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        command.setActiveAt(DateFormatUtils.format(order.getActiveAt(), "yyyy-MM-dd HH:mm:ss"));
        command.setDeliverFee(String.valueOf(order.getDeliverFee()));
        command.setMerchantDeliverySubsidy(String.valueOf(order.getMerchantDeliverySubsidy()));
        command.setVipDeliveryFeeDiscount(String.valueOf(order.getVipDeliveryFeeDiscount()));
        // deliverTime is optional and stays null when absent; convertPrintTicket and newOrder
        // check for that.
        if(!ObjectUtils.isEmpty(order.getDeliverTime())) {
            command.setDeliverTime(DateFormatUtils.format(order.getDeliverTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        command.setDescription(order.getDescription());
        // Lists are written as JSON array text, the form that the group, phone and activity
        // parsers elsewhere read back.
        command.setGroups(JSONObject.toJSONString(order.getGroups()));
        // String.valueOf gives "true" or "false", which the "true".equals checks in sendOrder and
        // transOrderOneTouchInfo compare against. A null flag gives "null" and counts as not
        // booked.
        command.setBook(String.valueOf(order.getBook()));
        command.setId(order.getId());
        command.setPhoneList(JSONObject.toJSONString(order.getPhoneList()));
        command.setShopId(String.valueOf(order.getShopId()));
        command.setShopName(order.getShopName());
        command.setDaySn(String.valueOf(order.getDaySn()));
        // status and refundStatus are stored as enum names, the form the exec* handlers compare
        // against with .name().
        command.setStatus(order.getStatus().name());
        command.setRefundStatus(order.getRefundStatus().name());
        command.setUserIdStr(order.getUserIdStr());
        command.setTotalPrice(String.valueOf(order.getTotalPrice()));
        command.setOriginalPrice(String.valueOf(order.getOriginalPrice()));
        command.setConsignee(order.getConsignee());
        command.setDeliveryGeo(order.getDeliveryGeo());
        command.setDeliveryPoiAddress(order.getDeliveryPoiAddress());
        command.setPackageFee(String.valueOf(order.getPackageFee()));
        command.setOrderActivities(JSONObject.toJSONString(order.getOrderActivities()));
        command.setConsigneePhones(JSONObject.toJSONString(order.getConsigneePhones()));
        //外卖小票，发票信息
        String s = order.getUserExtraInfo() == null ? JSON.toJSONString(new UserExtraInfo())
                : JSON.toJSONString(order.getUserExtraInfo());
        Map<String,String> userExtraInfo = new HashMap<>();
        userExtraInfo.put("userExtraInfo",s);
        userExtraInfo.put("invoice",order.getInvoice());
        command.setUserExtraInfo(JSON.toJSONString(userExtraInfo));
        command.setOrderBusinessType(String.valueOf(order.getOrderBusinessType()));
        command.setPickUpTime(DateFormatUtils.format(order.getPickUpTime(), "yyyy-MM-dd HH:mm:ss"));
        command.setPickUpNumber(String.valueOf(order.getPickUpNumber()));
        return command;
    }

    //饿了么的isv对象
    public EleDeliveryParams getIsv() {
        // Reads the same platform row and systemParam JSON as the private getSystemParam, but
        // parses it into EleDeliveryParams. A missing platform row throws on getSystemParam.
        DeliveryDemandPlatform deliveryDemandPlatform = iDeliveryDemandPlatformService.getById(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value);
        String isv = deliveryDemandPlatform.getSystemParam();
        return JSONObject.parseObject(isv, EleDeliveryParams.class);
    }
}
