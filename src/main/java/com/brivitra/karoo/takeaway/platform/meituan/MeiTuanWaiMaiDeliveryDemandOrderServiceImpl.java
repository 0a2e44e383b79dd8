/*
 * Connects a takeout ordering platform to local order records, delivery booking, and store
 * printers and speakers. Callback methods such as bindStore, receiveOrder, cancelOrder,
 * orderSuccess and waiMaiConfirmOrder only publish their command to a message topic under a tag,
 * and the methods that take the same command types do the work: they parse the platform payload,
 * read or write OrderOneTouch rows and call back to the platform. A row is inserted by newOrder at
 * status 0 (or 1), moves to 1 on confirmation, 2 once sendOrder books delivery, 3 on completion
 * and 4 on cancellation, and a cancelled delivery returns it to 1. Platform requests are signed
 * with the key from getIsv and, for store-level calls, carry the appAuthToken that bindStoreEvent
 * saves through transParams and getAppAuthToken reads back. Rider progress is pushed to the
 * platform, and execDeliveryOrderEvent starts a chain of delayed location messages that
 * execDispatcherLocationEvent keeps re-queuing.
 */
package com.brivitra.karoo.takeaway.platform.meituan;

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
import com.brivitra.karoo.contants.IzAutoReceiveEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.IzDisabledEnum;
import com.brivitra.karoo.contants.IzNewOrderEnum;
import com.brivitra.karoo.contants.MeiTuanWaiMaiBusinessIdEnum;
import com.brivitra.karoo.contants.MeiTuanWaiMaiLogisticsStatusEnum;
import com.brivitra.karoo.contants.MeiTuanWaiMaiOrderStatusEnum;
import com.brivitra.karoo.contants.MeiTuanWaiMaiThirdLogisticsIdEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.OrderSourceEnum;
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
import com.brivitra.karoo.takeaway.platform.meituan.model.CardDetail;
import com.brivitra.karoo.takeaway.platform.meituan.model.Category;
import com.brivitra.karoo.takeaway.platform.meituan.model.CipNgCardQueryRequest;
import com.brivitra.karoo.takeaway.platform.meituan.model.CipNgCardQueryResponse;
import com.brivitra.karoo.takeaway.platform.meituan.model.CipRiderPositionRequest;
import com.brivitra.karoo.takeaway.platform.meituan.model.DishVarietyResponse;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanCatListResponse;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanParams;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiBindStoreCommand;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiCancelOrderCommand;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiOrder;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiOrderCancel;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiOrderDetail;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiOrderExtras;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryMerchantInfo;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryOrderByIdCommand;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiUnBindStoreCommand;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiUpdateDish;
import com.brivitra.karoo.takeaway.platform.meituan.model.PlatformBaseCommand;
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
import com.brivitra.karoo.takeaway.platform.model.OrderSuccessCommand;
import com.brivitra.karoo.takeaway.platform.model.Params;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreUnBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.WaiMaiConfirmOrderCommand;
import com.brivitra.karoo.takeaway.service.DishService;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;
import com.sankuai.sjst.platform.developer.domain.RequestSysParams;
import com.sankuai.sjst.platform.developer.request.CipCaterTakeoutDishBaseQueryByEPoiIdRequest;
import com.sankuai.sjst.platform.developer.request.CipCaterTakeoutDishCatListQueryRequest;
import com.sankuai.sjst.platform.developer.request.CipCaterTakeoutDishMapRequest;
import com.sankuai.sjst.platform.developer.request.CipCaterTakeoutOrderConfirmRequest;
import com.sankuai.sjst.platform.developer.request.CipCaterTakeoutOrderQueryByIdRequest;
import com.sankuai.sjst.platform.developer.request.CipCaterTakeoutPoiInfoQueryRequest;
import com.sankuai.sjst.platform.developer.utils.SignUtils;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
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
 * The explicit bean name lets callers select this implementation by qualifier.
 */
@Service("meiTuanWaiMaiDeliveryDemandOrderService")
public class MeiTuanWaiMaiDeliveryDemandOrderServiceImpl implements DeliveryDemandService,IMeiTuanDeliveryWaiMaiDemandOrderService{
    private static final Logger log = LoggerFactory.getLogger(MeiTuanWaiMaiDeliveryDemandOrderServiceImpl.class);

    @Autowired
    private IOneTouchSendSettingService iOneTouchSendSettingService;
    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;
    @Autowired
    private DishService dishService;

    /**
     * Each producer is optional: when no bean with that qualifier exists the field stays null, and
     * the method that publishes through it throws NullPointerException instead of sending.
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
    private IStoreService iStoreService;

    /**
     * Read only by transOrderOneTouchInfo, to turn the store's item info id into a category name.
     */
    @Autowired
    private CapacityCategoryCommonMapper iCapacityCategoryCommonMapper;

    @Autowired
    private IDeliveryDemandPlatformService iDeliveryDemandPlatformService;

    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService iCustomerBoundDeliveryDemandPlatformService;

    @Autowired
    private IDeviceService iDeviceService;

    @Autowired
    private ICustomerOrderService iCustomerOrderService;

    @Autowired
    private ILbsRegionService iLbsRegionService;

    /**
     * Sends app push notices for new orders, automatic receipt and customer cancellations; the
     * last argument is passed empty at every call in this class.
     */
    @Autowired
    private JPushUtil jPushUtil;

    @Autowired
    private ICustomerService customerService;

    /**
     * 超时时间
     */
    @Value("${dispatcher.location.timeout:}")
    private Long timeOut;

    /**
     * Template code, sign name and keys are handed unchanged to DySmsHelper.sendSms when
     * unBindStoreEvent texts an unbinding notice to the customer's phone.
     */
    @Value("${dyMsm.unbindNotify.templateCode:}")
    private String templateCodeUnbind;//门店解绑提醒模板

    @Value("${dyMsm.unbindNotify.signName:}")
    private String unbindSignName;//门店解绑签名

    /**
     * Extra parameter for the SMS helper, sent together with the JSON of platName and storeName;
     * the empty default applies when the property is unset.
     */
    @Value("${dyMsm.unbindNotify.keys:}")
    private String keys;

    /**
     * Acknowledgement bodies: the store bind and unbind callbacks return SUCCESS, the order
     * callbacks return OK.
     */
    private static final String SUCCESS = "success";
    private static final String OK = "OK";

    /**
     * Builds the signed link that maps a local store to a platform store. The local store id is
     * sent as ePoiId, which bindStoreEvent later parses back into the store id, and the store name
     * goes in as ePoiName. A missing store aborts with JeecgBootException before anything is
     * signed.
     */
    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        MeiTuanParams meiTuanParams = getIsv();
        String developerId = meiTuanParams.getDeveloperId();
        // The business id is the take-out value of the business id enum, and the same string goes
        // into the signed map and the URL.
        String businessId = String.valueOf(MeiTuanWaiMaiBusinessIdEnum.TAKE_OUT.value);
        String ePoiId = String.valueOf(deliveryDemandPlatformBindCommand.getStoreId());
        Store store = iStoreService.getById(deliveryDemandPlatformBindCommand.getStoreId());
        if (ObjectUtils.isEmpty(store)){
            throw new JeecgBootException("门店不存在");
        }
        String ePoiName = store.getStoreName();
        // Millisecond timestamp formatted as a decimal string, e.g. 1234567890123; the identical
        // string is signed and placed in the URL.
        long currentTimeMillis = System.currentTimeMillis();
        String timestamp = String.valueOf(currentTimeMillis);
        //签名加密
        Map<String, String> map = new HashMap<>();
        map.put("developerId", developerId);
        map.put("businessId", businessId);
        map.put("ePoiId",ePoiId);
        map.put("ePoiName",ePoiName);
        map.put("timestamp",timestamp);
        // SignUtils sees only these five map entries, so every value in the URL must equal the one
        // in the map; changing one without the other makes the sign no longer match the link's
        // values.
        String sign = SignUtils.createSign(meiTuanParams.getSignKey(), map);
        // The URL lists the parameters in a different order than the map was filled; since the
        // sign is computed from the map, the URL's order has no effect on the sign.
        return String.format("https://open-erp.meituan.com/storemap?developerId=%s&businessId=%s&ePoiId=%s&ePoiName=%s&timestamp=%s&sign=%s", developerId, businessId, ePoiId, ePoiName, timestamp, sign);
    }

    /**
     * Builds the signed link that releases a store's binding. Unlike the bind link it identifies
     * the store by the appAuthToken from getAppAuthToken, which throws JeecgBootException when the
     * store has no binding row or the row is flagged unbound, so no link is produced for an
     * unbound store.
     */
    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {
        MeiTuanParams meiTuanParams = getIsv();
        Store store = iStoreService.getById(deliveryDemandPlatformUnBindCommand.getStoreId());
        String appAuthToken = getAppAuthToken(store.getCustomerId(), store.getId());
        String businessId = String.valueOf(MeiTuanWaiMaiBusinessIdEnum.TAKE_OUT.value);
        long timestamp1 = System.currentTimeMillis();
        String timestamp = String.valueOf(timestamp1);
        //签名加密
        Map<String, String> map = new HashMap<>();
        map.put("businessId", businessId);
        map.put("timestamp",timestamp);
        map.put("appAuthToken",appAuthToken);
        // Signed over businessId, timestamp and appAuthToken; the URL repeats exactly these three
        // values next to the sign.
        String sign = SignUtils.createSign(meiTuanParams.getSignKey(), map);
        return String.format("https://open-erp.meituan.com/releasebinding?sign=%s&businessId=%s&appAuthToken=%s&timestamp=%s", sign, businessId, appAuthToken, timestamp);
    }

    /**
     * Acknowledges the bind callback by publishing it unchanged; bindStoreEvent takes this command
     * type and does the saving, so nothing is stored during this call.
     */
    @Override
    public Object bindStore(StoreBindEventCommand storeBindEventCommand) {
        storeBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_BIND_STORE",storeBindEventCommand);
        return SUCCESS;
    }

    /**
     * Publishes the unbind callback under its own tag and returns at once; unBindStoreEvent takes
     * the same command type and performs the removal.
     */
    @Override
    public Object unBindStore(StoreUnBindEventCommand storeUnBindEventCommand) {
        storeUnBindEventProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_UNBIND_STORE",storeUnBindEventCommand);
        return SUCCESS;
    }

    /**
     * Completion callbacks are queued, not handled inline; execOrderSuccessEvent takes this
     * command type.
     */
    @Override
    public Object orderSuccess(OrderSuccessCommand orderSuccessCommand) {
        orderSuccessProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_ORDER_SUCCESS",orderSuccessCommand);
        return OK;
    }

    /**
     * Confirmation callbacks are queued; execWaiMaiConfirmOrderEvent takes this command type and
     * may insert the order if it was never stored.
     */
    @Override
    public Object waiMaiConfirmOrder(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        waiMaiConfirmOrderProducer.send("TOPIC_DELIVERY_DEMAND", "TAGS_CONFIRM_ORDER", waiMaiConfirmOrderCommand);
        return OK;
    }


    /**
     * Accepts a pending order on the platform and marks the local row received. The row is looked
     * up by platform id and external order number, and orders captured by either grabbing source
     * are skipped. Only rows at status 0 go further. Before confirming, the order is re-queried
     * from the platform: an already confirmed order ends here with the local row unchanged, and
     * any status other than pushed or confirmed fails. newOrder calls this for automatic receipt.
     */
    @Override
    public void confirmOrder(ConfirmOrderCommand confirmOrderCommand) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        hashMap.put("out_order_number",confirmOrderCommand.getOutOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(hashMap);
        if (CollectionUtils.isEmpty(orderOneTouches)){
            throw new JeecgBootException("【美团外卖】无此订单");
        }
        // When several rows match, the first one returned is used.
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if(orderOneTouch.getOrderSource().equals(OrderSourceEnum.GRASP_ORDER.value)){
            log.info("过滤熊猫抓单");
            return;
        }else if(orderOneTouch.getOrderSource().equals(OrderSourceEnum.GRASP_CLOUD.value)){
            log.info("过滤云助手抓单");
            return;
        }
        // 只接待确认订单的单子
        if(!(OrderOneTouchStatusEnum.STATUS_0.value).equals(orderOneTouch.getStatus())){
            return;
        }

        // 配置token
        MeiTuanParams meiTuanParams = getIsv();
        // Throws JeecgBootException if the store is not bound; this happens before the try block,
        // so that message reaches the caller unchanged.
        String appAuthToken = getAppAuthToken(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId());
        RequestSysParams requestSysParams = new RequestSysParams();
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        requestSysParams.setAppAuthToken(appAuthToken);

        // The confirm request is prepared here but sent only after the status query below has
        // passed.
        CipCaterTakeoutOrderConfirmRequest request = new CipCaterTakeoutOrderConfirmRequest();
        request.setRequestSysParams(requestSysParams);
        request.setOrderId(Long.valueOf(confirmOrderCommand.getOutOrderNumber()));

        try {
            CipCaterTakeoutOrderQueryByIdRequest queryRequest = new CipCaterTakeoutOrderQueryByIdRequest();
            queryRequest.setRequestSysParams(requestSysParams);
            queryRequest.setOrderId(Long.valueOf(confirmOrderCommand.getOutOrderNumber()));
            log.info("【美团外卖】查询订单号：{}",confirmOrderCommand.getOutOrderNumber());
            String queryResponse = queryRequest.doRequest();
            log.info("【美团外卖】查询订单响应：{}",queryResponse);
            MeiTuanWaiMaiQueryOrderByIdCommand res = JSONObject.parseObject(queryResponse, MeiTuanWaiMaiQueryOrderByIdCommand.class);
            // The pre-check compares the platform status with the pushed and confirm values of the
            // order status enum. The JeecgBootException thrown for any other status is caught by
            // the generic catch below and replaced by the generic failure message, so the specific
            // reason shows only in the log.
            if(!res.getData().getStatus().equals(MeiTuanWaiMaiOrderStatusEnum.PUSHED.value)){
                if(res.getData().getStatus().equals(MeiTuanWaiMaiOrderStatusEnum.CONFIRM.value)){
                    log.info("【美团外卖】该订单已经确认接单，无需操作");
                    return;
                }else {
                    throw new JeecgBootException("【美团外卖】该美团订单的状态不是待接单，状态异常，不进行操作");
                }
            };
            log.info("【美团外卖】确认接单请求，美团订单id{}",confirmOrderCommand.getOutOrderNumber());
            String response = request.doRequest();
            log.info("【美团外卖】确认接单响应：{}",response);
            Map<String, String> map = JSONObject.parseObject(response, Map.class);
            // Success means the response JSON has a data entry equal to ok in any letter case; a
            // missing entry or any other value, such as an error object, is treated as failure.
            if(!map.containsKey("data") || !"ok".equalsIgnoreCase(map.get("data"))){
                log.error("【美团外卖】" + response);
                throw new JeecgBootException("【美团外卖】订单接单失败，请联系管理员");
            }
        } catch (URISyntaxException e) {
            log.error("content:{}",e);
            throw new JeecgBootException("【美团外卖】订单接单失败，请联系管理员");
        } catch (Exception e) {
            log.error("content:{}",e);
            throw new JeecgBootException("【美团外卖】订单接单失败，请联系管理员");
        }
        // Reached only after a confirmed response, so the row moves from 0 to 1 with a receive
        // time only when the platform accepted the order.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }


    /**
     * Books a delivery for a stored order and marks it sent. The order is rebuilt from the raw
     * JSON kept in receiveData; the pickup address comes from the store and the drop-off from the
     * order's coordinates, reverse-geocoded to a local region code. The appointment time depends
     * on whether the platform order is immediate or scheduled, as traced below.
     */
    @Override
    public void sendOrder(OrderOneTouch orderOneTouch,OneTouchSendRule oneTouchSendRule) {
        // receiveData holds the raw order message that newOrder saved, so the order is parsed
        // again here instead of read from row columns.
        MeiTuanWaiMaiOrder order = JSONObject.parseObject(orderOneTouch.getReceiveData(), MeiTuanWaiMaiOrder.class);
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        SaveOneTouchOrderCommand saveOneTouchOrderCommand = new SaveOneTouchOrderCommand();
        saveOneTouchOrderCommand.setModel(oneTouchSendRule.getModel());
        saveOneTouchOrderCommand.setCustomerId(store.getCustomerId());
        saveOneTouchOrderCommand.setOutOrderId(orderOneTouch.getOutOrderNumber());
        Date appointmentTime;
        // A delivery time of 0 marks an immediate order: pickup is now plus afterOrderSend
        // minutes, with 0 when the rule leaves it empty; e.g. afterOrderSend 5 gives now plus 5
        // minutes.
        if (0 == order.getDeliveryTime()) {
            Date nowDate= new Date();
            int afterOrderSend = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend())) {
                afterOrderSend = oneTouchSendRule.getAfterOrderSend();
            }
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        } else {
            Date planTime = transDate(order.getDeliveryTime());
            int beforeOrderAppointment = 0;
            if (!ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment())) {
                beforeOrderAppointment = oneTouchSendRule.getBeforeOrderAppointment();
            }
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        }
        saveOneTouchOrderCommand.setAppointmentTime(appointmentTime);
        saveOneTouchOrderCommand.setGoodsTypeId(store.getItemInfoId());
        // Weight is sent as 0, and the goods type is the store's item info id.
        saveOneTouchOrderCommand.setWeight(0);
        String caution = order.getCaution();
        //若为隐私号,则删除掉"收餐人隐私号"的这尾字符串
        String[] strings = order.getRecipientPhone().split("_");
        String note;
        if (strings.length == 2) {
            int i2 = caution.lastIndexOf("收餐人隐私号");
            int i3 = caution.lastIndexOf("****");
            // Example: caution hot + label + 1****5678 gives i2 = 3 and i3 = 10, so substring(3,
            // 18) is the label and 1****5678, and the remark becomes hot. A missing marker makes
            // lastIndexOf return -1, which can make substring throw
            // StringIndexOutOfBoundsException.
            String substring = caution.substring(i2, i3 + 8);
            note = caution.replace(substring, "");
        } else {
            note = caution;
        }
        saveOneTouchOrderCommand.setRemark(note);
        saveOneTouchOrderCommand.setStoreId(store.getId());
        saveOneTouchOrderCommand.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        //美团取餐号
        saveOneTouchOrderCommand.setPickUpNumber(order.getDaySeq());
        saveOneTouchOrderCommand.setSendAddressInfo(new CustomerAddress(store.getLongitude(),store.getLatitude(),store.getCode(),store.getPosition(),store.getHouseNum(),store.getContactName(),store.getContactPhone()));
        // The order coordinates are reverse-geocoded through the map API, and the returned adcode
        // is converted to the local region code the drop-off address needs.
        LocationVO location = AutoNaviMapApi.getLocation(String.valueOf(order.getLongitude()), String.valueOf(order.getLatitude()));
        String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
        // The drop-off address keeps only the part before the @# separator, e.g. Street 1@#Room 2
        // gives Street 1, and the phone's underscore becomes #, e.g. A_123 becomes A#123.
        saveOneTouchOrderCommand.setReceiveAddressInfo(new CustomerAddress(String.valueOf(order.getLongitude()),String.valueOf(order.getLatitude()),localCodeByGaoDeCode,order.getRecipientAddress().split("@#")[0],"",order.getRecipientName(),order.getRecipientPhone().replace("_","#")));
        log.info("=========================【美团外卖】开始调用下单接口={}",saveOneTouchOrderCommand);
        // Booking returns the delivery order number; the row is updated only after this returns,
        // so an exception here leaves the row's status as it was.
        String deliveryNumber = iCustomerOrderService.saveOneTouchOrder(saveOneTouchOrderCommand);
        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(deliveryNumber);
        orderOneTouch.setUpdateTime(new Date());
        // Status 2 marks the row as sent; execDeliveryOrderEvent, riderTransferOrder and
        // execDispatcherLocationEvent act only on rows in this state.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * Turns a stored order into the printer ticket model. Besides copying order and store fields,
     * it works out the last four phone digits, a numbered phone list, the remark without the
     * privacy-number text, basket groups, a packing fee summed over the detail lines and one
     * discount line per extra that carries a remark. In this class it feeds the customer, kitchen
     * and cancellation tickets.
     */
    @Override
    public PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch) {
        log.info("======================【美团外卖】开始转换小票格式=参数{}",orderOneTouch.getReceiveData());
        MeiTuanWaiMaiOrder order = JSONObject.parseObject(orderOneTouch.getReceiveData(), MeiTuanWaiMaiOrder.class);
        PrinterTemplate printerTemplate = new PrinterTemplate();
        printerTemplate.setPickUpCode(order.getDaySeq());//取餐码
        printerTemplate.setInvoice(order.getInvoiceTitle());//发票信息
        printerTemplate.setIsFavorites(order.getIsFavorites());//true收藏 false未收藏
        printerTemplate.setIsPoiFirstOrder(order.getIsPoiFirstOrder());//true是，false否
        //title
        printerTemplate.setTitle("美团");
        Store store = iStoreService.getById(orderOneTouch.getStoreId());
        printerTemplate.setStoreName(store.getStoreName());
        //是否配送
        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());
        //下单时间
        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());
        //预约时间
        printerTemplate.setPlanTime(orderOneTouch.getExpectedDeliveryTime());
        String lastPhone;
        String caution = order.getCaution();
        List<String> backPhoneList = new ArrayList<>();
        //若为隐私号,则删除掉"收餐人隐私号"的这尾字符串
        String[] strings = order.getRecipientPhone().split("_");
        String note;
        // Masked numbers: the four characters after the last **** in the caution become lastPhone,
        // e.g. ...1****5678 gives 5678, and the phone list starts with the number and extension
        // joined by #.
        if (strings.length == 2) {
            int i1 = caution.lastIndexOf("****");
            lastPhone = caution.substring(i1 + 4, i1 + 8);
            backPhoneList.add("虚拟号码1：" + strings[0] + "#" + strings[1]);
            // Backup numbers arrive as a JSON array of strings in the same number_extension form
            // and are labelled from 2 upward, so with two backups the labels run 1, 2, 3. Each
            // entry must contain an underscore, because backPhone[1] is read without a length
            // check.
            if (!(ObjectUtils.isEmpty(order.getBackupRecipientPhone()))) {
                List<String> stringList = JSONObject.parseArray(order.getBackupRecipientPhone(), String.class);
                int count = 2;
                for (String str : stringList) {
                    String[] backPhone = str.split("_");
                    backPhoneList.add("虚拟号码" + count + "：" + backPhone[0] + "#" + backPhone[1]);
                    count++;
                }
            }
            int i2 = caution.lastIndexOf("收餐人隐私号");
            int i3 = caution.lastIndexOf("****");
            String substring = caution.substring(i2, i3 + 8);
            note = caution.replace(substring, "");
        } else {
            // Plain numbers: lastPhone is the final four characters, e.g. 01234567890 gives 7890,
            // and the single list entry is the whole number; a number shorter than four characters
            // makes substring throw.
            lastPhone = strings[0].substring(strings[0].length() - 4);
            backPhoneList.add("联系号码：" + strings[0]);
            note = caution;
        }
        printerTemplate.setRemarks(note);
        List<MeiTuanWaiMaiOrderDetail> detailList = JSONArray.parseArray(order.getDetail(), MeiTuanWaiMaiOrderDetail.class);
        printerTemplate.setPocketList(transGoods(detailList));
        //打包费
        BigDecimal packageFee = BigDecimal.ZERO;
        // Packing fee per line is boxPrice times boxNum rounded up to a whole box, e.g. boxNum 1.5
        // and boxPrice 0.5 give 2 × 0.5 = 1.00, and the lines are summed.
        for (MeiTuanWaiMaiOrderDetail detail : detailList) {
            double count = Math.ceil(detail.getBoxNum());
            // The price goes through String.valueOf so BigDecimal keeps its short decimal text.
            // setScale(2) has no rounding mode, so a product that cannot be written exactly with
            // two decimals, such as 0.125, raises ArithmeticException.
            BigDecimal boxFee = (new BigDecimal(String.valueOf(detail.getBoxPrice()))).multiply(BigDecimal.valueOf(count)).setScale(2);
            packageFee = packageFee.add(boxFee);
            System.out.println(packageFee);
        }
        String recipientAddress = order.getRecipientAddress();
        //配送   目的地
        if (StringUtils.isNotBlank(recipientAddress)) {
            // Only the text before the first @# is printed, e.g. Street 1@#Room 2 becomes Street
            // 1; blank addresses and addresses without the separator are printed as they are.
            if (recipientAddress.contains("@#")) {
                String[] split = recipientAddress.split("@#");
                recipientAddress = split[0];
            }
        }
        printerTemplate.setRecipientAddress(recipientAddress);
        printerTemplate.setPackingFee(packageFee);//包装费
        // Shipping fee and total are doubles converted with BigDecimal.valueOf, which uses their
        // shortest decimal text, so 0.1 stays 0.1.
        printerTemplate.setPickUpFee(BigDecimal.valueOf(order.getShippingFee()));//配送费
        printerTemplate.setPaidAmount(BigDecimal.valueOf(order.getTotal()));//实付
        printerTemplate.setCustomerName(order.getRecipientName());
        printerTemplate.setLastPhone(lastPhone);
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        // Extras without a remark are skipped; the rest become discount lines with reduceFee
        // converted through its String form. When the order has no extras list, the discount list
        // is set empty rather than null.
        List<MeiTuanWaiMaiOrderExtras> list = JSONArray.parseArray(order.getExtras(), MeiTuanWaiMaiOrderExtras.class);
        if (!(CollectionUtils.isEmpty(list))) {
            list.forEach(el -> {
                if (!(ObjectUtils.isEmpty(el.getRemark()))) {
                    // Discount is an inner class, so a throwaway PrinterTemplate is created to
                    // host each instance.
                    PrinterTemplate.Discount d = new PrinterTemplate().new Discount();
                    d.setDescribe(el.getRemark());
                    d.setAmount(new BigDecimal(String.valueOf(el.getReduceFee())));
                    discountList.add(d);
                }
            });
        }
        printerTemplate.setDiscountList(discountList);
        printerTemplate.setPhoneList(backPhoneList);
        return printerTemplate;
    }

    /**
     * New-order callbacks are queued; execReceiveOrderEvent takes this command type and inserts
     * the order.
     */
    @Override
    public Object receiveOrder(ReceiveOrderEventCommand receiveOrderEventCommand) {
        receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND","TAGS_RECEIVE_ORDER",receiveOrderEventCommand);
        return OK;
    }

    /**
     * Cancellation callbacks are queued; execCancelOrderEvent takes this command type.
     */
    @Override
    public Object cancelOrder(CancelOrderEventCommand cancelOrderEventCommand) {
        cancelOrderProducer.send("TOPIC_DELIVERY_DEMAND","TAGS_CANCEL_ORDER",cancelOrderEventCommand);
        return OK;
    }

    /**
     * Handles a queued confirmation. Messages whose order status is not the confirm value are
     * ignored. If the order was never stored, it is inserted through newOrder with the not-new
     * flag, which starts it at status 1 and skips automatic receipt. A stored row moves from 0 to
     * 1; rows in any later state are left alone, so a late confirmation cannot pull a sent,
     * finished or cancelled order back.
     */
    @Override
    public void execWaiMaiConfirmOrderEvent(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        MeiTuanWaiMaiOrder order = JSONObject.parseObject(waiMaiConfirmOrderCommand.getMessage(), MeiTuanWaiMaiOrder.class);
        log.info("【美团外卖】确认订单对象：{}",order);
        if (!MeiTuanWaiMaiOrderStatusEnum.CONFIRM.value.equals(order.getStatus())){
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        // The external number is compared as a String, matching how newOrder stores it with
        // String.valueOf.
        map.put("out_order_number",String.valueOf(order.getOrderId()));
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)){
            log.info("【美团外卖】不存在该美团订单，启动补偿机制（入库继续流程），美团订单号：{}",order.getOrderId());
            log.info("【美团外卖】确认订单进行新订单流程");
            try {
                newOrder(waiMaiConfirmOrderCommand.getMessage(),IzNewOrderEnum.NO);
            } catch (DataIntegrityViolationException e) {
                log.error("===【美团外卖】【确认订单】订单入库异常，错误原因：{},如果订单正常请忽略",e.getCause().getMessage());
            }
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())){
            log.error("【美团外卖】该美团订单不需要确认，美团订单号：{}",order.getOrderId());
            return;
        }
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * Records a completed store binding. The message is a form-encoded string parsed by
     * strTransObject; its ePoiId is the local store id sent in getBindUrl and poiId the platform
     * store id. The command's annotated fields are saved as JSON through transParams, which is the
     * list getAppAuthToken later searches for the appAuthToken key. The dish refresh runs after
     * the binding is saved, and a failure there is only logged, so the binding stays and the store
     * keeps its previous dishes.
     */
    @Override
    public void bindStoreEvent(StoreBindEventCommand storeBindEventCommand) {
        MeiTuanWaiMaiBindStoreCommand command = strTransObject(storeBindEventCommand.getMessage(), MeiTuanWaiMaiBindStoreCommand.class);
        //增加数据
        Long storeId = Long.valueOf(command.getEPoiId());
        // ePoiId is the local store id placed in the bind link, so it is parsed back as a Long; a
        // non-numeric value throws NumberFormatException.
        Store store = iStoreService.getById(storeId);
        Long customerId = store.getCustomerId();
        Long deliveryDemandPlatformId = DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value;
        CustomerBoundDeliveryDemandPlatform entity = new CustomerBoundDeliveryDemandPlatform();
        entity.setCustomerId(customerId);
        entity.setStoreId(storeId);
        entity.setPlatformStoreId(command.getPoiId());
        entity.setDeliveryDemandPlatformId(deliveryDemandPlatformId);
        entity.setIzBound(IzBoundEnum.YES.value);
        entity.setParams(transParams(command));
        entity.setCreateTime(new Date());
        entity.setUpdateTime(new Date());
        // The new row is flagged bound; getAppAuthToken reads the first row it finds for this
        // customer, store and platform.
        iCustomerBoundDeliveryDemandPlatformService.save(entity);

        //绑定门店,更新门店下菜品信息，更新失败，保持原先数据不变
        try {
            dishService.refreshAndSaveDish(customerId, storeId, deliveryDemandPlatformId);
        } catch (Exception e) {
            log.error("【分单打印】获取新菜单失败，返回原先数据,门店id:{},外卖平台id:{}", storeId, deliveryDemandPlatformId);
        }
    }

    /**
     * Removes a store's binding after the platform reports it released, then texts the customer.
     * The binding row is found by platform and store id; when none is left, for example on a
     * repeated message, it returns without sending anything. The store name and customer phone are
     * looked up after deletion for the SMS, and an SMS ClientException is only logged.
     */
    @Override
    public void unBindStoreEvent(StoreUnBindEventCommand storeUnBindEventCommand) {
        if(null != storeUnBindEventCommand){
            log.info("【美团外卖】门店解绑请求：{}", JSON.toJSONString(storeUnBindEventCommand));
        }

        MeiTuanWaiMaiUnBindStoreCommand command = strTransObject(storeUnBindEventCommand.getMessage(), MeiTuanWaiMaiUnBindStoreCommand.class);
        Long storeId = Long.valueOf(command.getEPoiId());
        Map<String,Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        map.put("store_id",storeId);
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.listByMap(map);
        if(CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)){
            log.error("【美团外卖】门店已经删除，不需要再次操作，storeId：{}",storeId);
            return;
        }
        CustomerBoundDeliveryDemandPlatform boundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatforms.get(0);
        // The first matching row is deleted by id; once no binding row remains for the store,
        // getAppAuthToken throws for it.
        iCustomerBoundDeliveryDemandPlatformService.removeById(boundDeliveryDemandPlatform.getId());
        // The SMS parameters are platName and storeName as JSON, with platName taken from the
        // enum's name field.
        JSONObject obj = new JSONObject();
        String storeName = iStoreService.getById(boundDeliveryDemandPlatform.getStoreId()).getStoreName();
        String phoneNum = customerService.getById(boundDeliveryDemandPlatform.getCustomerId()).getPhoneNum();
        obj.put("platName", DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.name);
        obj.put("storeName",storeName);
        log.info("【美团外卖】向 {} 发送解绑通知",phoneNum);
        try {
            DySmsHelper.sendSms(phoneNum, obj, templateCodeUnbind, unbindSignName, keys);
        } catch (ClientException e) {
            log.error("【美团外卖门店解绑发送短信失败！】:{}",e.getMessage());
        }
        log.info("【美团外卖】门店解绑结束");
    }

    /**
     * Pushes a new rider's details to the platform after a delivery order changes rider. The row
     * is found by delivery number alone and must be at status 2. Rider name, phone and distance
     * are saved locally first; then the current delivery status and rider position are sent. A
     * failed platform call becomes JeecgBootException after the local update, so the saved rider
     * data stays even when the sync fails.
     */
    @Override
    public void riderTransferOrder(RiderTransferOrderCommand riderTransferOrderCommand) {
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_order_number",riderTransferOrderCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if(CollectionUtils.isEmpty(orderOneTouches)){
            log.error("不存在该订单，外卖订单号："+riderTransferOrderCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if(!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())){
            log.error("该订单状态不是已发配送，不能操作");
            return;
        }
        // Rider name, phone, distance and coordinates come from the delivery service's rider
        // lookup by delivery number.
        FindRiderLocationInfoVO findRiderLocationInfoVO =  iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        orderOneTouch.setDispatcherName(findRiderLocationInfoVO.getDeliveryName());
        orderOneTouch.setDispatcherPhone(findRiderLocationInfoVO.getDeliveryPhone());
        orderOneTouch.setDistance(Integer.valueOf(findRiderLocationInfoVO.getDistance()));
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);

        // The current delivery status is read separately and is used only to pick the logistics
        // state sent below.
        RefreshOrderStatusVo refreshOrderStatusVo =  iCustomerOrderService.refreshOrderStatus(orderOneTouch.getDeliveryOrderNumber());

        CipRiderPositionRequest request = new CipRiderPositionRequest();
        MeiTuanParams meiTuanParams = getIsv();
        RequestSysParams requestSysParams = new RequestSysParams();
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        String appAuthToken = getAppAuthToken(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId());
        requestSysParams.setAppAuthToken(appAuthToken);
        request.setRequestSysParams(requestSysParams);
        request.setOrderId(Long.valueOf(orderOneTouch.getOutOrderNumber()));
        // transLogisticsStatus translates the delivery status; a status outside its cases yields
        // null here.
        request.setLogisticsStatus(transLogisticsStatus(refreshOrderStatusVo.getOrderStatus()));
        request.setCourierName(findRiderLocationInfoVO.getDeliveryName());
        request.setCourierPhone(findRiderLocationInfoVO.getDeliveryPhone());
        // The platform's logistics id comes from the capacity id carried by the transfer command,
        // not from the rider lookup.
        request.setThirdLogisticsId(transThirdLogisticsId(riderTransferOrderCommand.getDistributionPlatformId()));
        request.setLongitude(findRiderLocationInfoVO.getLng());
        request.setLatitude(findRiderLocationInfoVO.getLat());
        try {
            log.info("【美团外卖】骑手转单请求：{}",request);
            String response = request.doRequest();
            log.info("【美团外卖】骑手转单响应：{}",response);
        } catch (IOException e) {
            // Both catches build the same message with the exception text, so callers see a single
            // JeecgBootException type.
            throw new JeecgBootException("【美团外卖】同步自配送信息失败，外部订单号："+orderOneTouch.getOutOrderNumber()+",报错原因："+ e);
        } catch (Exception e) {
            throw new JeecgBootException("【美团外卖】同步自配送信息失败，外部订单号："+orderOneTouch.getOutOrderNumber()+",报错原因："+ e);
        }
    }




    /**
     * New orders enter through newOrder with the new flag, so they start at status 0 and may be
     * received automatically. A DataIntegrityViolationException from the insert is logged and not
     * rethrown.
     */
    @Override
    public void execReceiveOrderEvent(ReceiveOrderEventCommand receiveOrderEventCommand) {
        log.info("【美团外卖】新订单对象：{}",receiveOrderEventCommand.getMessage());
        try {
            newOrder(receiveOrderEventCommand.getMessage(),IzNewOrderEnum.YES);
        } catch (DataIntegrityViolationException e) {
            log.error("===【美团外卖】【新订单】订单入库异常,错误原因：{},如果订单正常请忽略",e.getCause().getMessage());
        }

    }

    /**
     * Cancels a stored order at the platform's request. Finished or cancelled rows are left alone.
     * A row at status 2 first has its delivery cancelled, then the row is marked 4 with the reason
     * saved as JSON. Customer-side reasons trigger a push notice and a speaker announcement, and a
     * cancellation ticket is printed whenever the method gets past the status update.
     */
    @Override
    public void execCancelOrderEvent(CancelOrderEventCommand cancelOrderEventCommand) {
        MeiTuanWaiMaiCancelOrderCommand cancelOrderCommand = strTransObject(cancelOrderEventCommand.getMessage(), MeiTuanWaiMaiCancelOrderCommand.class);
        // The outer message is form-encoded, and its orderCancel value is itself JSON carrying the
        // order id, reason text and reason code.
        MeiTuanWaiMaiOrderCancel orderCancel = JSONObject.parseObject(cancelOrderCommand.getOrderCancel(), MeiTuanWaiMaiOrderCancel.class);
        Map<String,Object> map = new HashMap<>();
        // The lookup also filters on the store, so the ePoiId in the message must be the local
        // store id.
        map.put("store_id",Long.valueOf(cancelOrderCommand.getEPoiId()));
        map.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        map.put("out_order_number",String.valueOf(orderCancel.getOrderId()));
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if(CollectionUtils.isEmpty(orderOneTouches)){
            log.error("【美团外卖】不存在该订单，平台：美团，外部订单号：{}",orderCancel.getOrderId());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if(OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())
                ||OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())){
            log.error("【美团外卖】该订单状态已完成或者已取消，请勿操作。orderOneTouchId：{}",orderOneTouch.getId());
            return;
        }
        //已发配送的订单需要同时取消配送单
        if(OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            CancelOrderCommand command = new CancelOrderCommand();
            command.setCancelType(OrderCancelTypeEnum.ORDER_PLATFORM.value);
            command.setOrderNo(orderOneTouch.getDeliveryOrderNumber());
            // Reason codes are tested in this order, so the longer prefix wins: 1102 starts with
            // 11 and maps to user cancel, 1001 falls to the next branch as other, 2014 or 2015 map
            // to rider late for pickup, and codes such as 2001 map to store cancel. Swapping the
            // first two tests would send every 11xx code to other.
            if (orderCancel.getReasonCode().startsWith("11") || orderCancel.getReasonCode().equals("2006")) {
                command.setReason(OrderCancelReasonEnum.USER_CANCEL);
            }else if(orderCancel.getReasonCode().startsWith("1") || orderCancel.getReasonCode().equals("2007") || orderCancel.getReasonCode().equals("2016")){
                command.setReason(OrderCancelReasonEnum.OTHER);
            }else if(orderCancel.getReasonCode().equals("2014") || orderCancel.getReasonCode().equals("2015")){
                command.setReason(OrderCancelReasonEnum.RIDER_LATE_FOR_PICK);
            }else{
                command.setReason(OrderCancelReasonEnum.STORE_CANCEL);
            }
            command.setTakeOut(Boolean.TRUE);
            // If cancelling the delivery throws, the row is not marked cancelled, since that
            // update comes afterwards.
            iCustomerOrderService.cancelCustomerOrderAndDeliveryOrder(command);
        }
        // Status 4 is set whether or not a delivery was cancelled, and the reason text and code
        // are kept together as JSON.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_4.value);
        CancelOrderReason reason = new CancelOrderReason();
        reason.setReason(orderCancel.getReason());
        reason.setCode(orderCancel.getReasonCode());
        orderOneTouch.setCancelReason(JSONObject.toJSONString(reason));
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
        // No notice for merchant-side cancellations: the two merchant refund and merchant cancel
        // reason texts, or any code starting with 2. Other codes, such as 1xxx, push a notice and
        // play the customer-cancel announcement, whose failure is only logged.
        if("商家同意退款".equals(orderCancel.getReason())|| "商家取消订单".equals(orderCancel.getReason()) || orderCancel.getReasonCode().startsWith("2")){

        }else{
            jPushUtil.send(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId(), AudioBroadcastTypeEnum.CANCEL_BY_CONSUME, "");
            try {
                log.info("【美团外卖】取消订单播报");
                DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
                deviceBroadcastCommand.setStoreId(orderOneTouch.getStoreId());
                deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.CANCEL_BY_CONSUME);
                deviceBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
                iDeviceService.audioBroadcast(deviceBroadcastCommand);
            } catch (Exception e) {
                log.error("【美团外卖】顾客取消订单播报失败，订单orderOneTouchId：{}，原因：{}",orderOneTouch.getId(),e);
            }
        }
        // The cancellation ticket reuses convertPrintTicket on the stored receive data; print
        // errors are caught so the cancellation stands.
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            PrinterTemplate printerTemplate = convertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(orderOneTouch.getStoreId());
            devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CANCEL_INVOICE);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.print(devicePrinterCommand);
        }catch (JeecgBootException e) {
            e.printStackTrace();
        }catch (Exception e) {
            log.error("【美团外卖】顾客取消订单打印失败，touchId:{}，原因：{}",orderOneTouch.getId(),e.getMessage());
        }
    }

    /**
     * Marks a stored order finished when the platform reports completion. Messages not at the
     * success status are ignored, and a row already at status 3 is not touched again; any other
     * status is moved to 3 with an end time.
     */
    @Override
    public void execOrderSuccessEvent(OrderSuccessCommand orderSuccessCommand) {
        MeiTuanWaiMaiOrder order = JSONObject.parseObject(orderSuccessCommand.getMessage(), MeiTuanWaiMaiOrder.class);
        log.info("【美团外卖】完成订单对象：{}",order);
        if (!MeiTuanWaiMaiOrderStatusEnum.SUCCESS.value.equals(order.getStatus())){
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        map.put("out_order_number",String.valueOf(order.getOrderId()));
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if (CollectionUtils.isEmpty(orderOneTouches)){
            log.error("【美团外卖】不存在该美团订单，美团订单号：{}",order.getOrderId());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if(OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())){
            log.error("【美团外卖】该美团订单已经完成，不需要改变状态，美团订单号：{}",order.getOrderId());
            return;
        }
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }

    /**
     * Runs when a delivery order is cancelled on the delivery side. The row is found by delivery
     * number and platform; if it is already cancelled nothing happens. Otherwise the platform is
     * told the logistics state is cancelled, and the row returns to status 1, the state it holds
     * before sendOrder books delivery.
     */
    @Override
    public void execCancelSendOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_order_number",cancelSendOrderEventCommand.getDeliveryOrderNumber());
        map.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if(CollectionUtils.isEmpty(orderOneTouches)){
            log.error("【美团外卖】无此外卖订单,外卖订单号：{}",cancelSendOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if(OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())){
            log.info("【美团外卖】订单已经被取消，不需要再次取消");
            return;
        }
        String appAuthToken = getAppAuthToken(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId());
        CipRiderPositionRequest request = new CipRiderPositionRequest();
        RequestSysParams requestSysParams = new RequestSysParams();
        MeiTuanParams meiTuanParams = getIsv();
        requestSysParams.setAppAuthToken(appAuthToken);
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        request.setRequestSysParams(requestSysParams);
        request.setOrderId(Long.valueOf(orderOneTouch.getOutOrderNumber()));
        request.setLogisticsStatus(MeiTuanWaiMaiLogisticsStatusEnum.CANCEL.value);
        try {
            log.info("【美团外卖】订单被取消发单请求：{}",request);
            String response = request.doRequest();
            log.info("【美团外卖】订单被取消发单响应：{}",response);
        } catch (IOException e) {
            // Both failure types throw before the status change, leaving the row at its previous
            // status.
            throw new JeecgBootException("【美团外卖】订单被取消发单失败："+ e);
        } catch (URISyntaxException e) {
            throw new JeecgBootException("【美团外卖】订单被取消发单失败："+ e);
        }
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }


    /**
     * Marks an order finished when its delivery is done and reports the service-completed
     * logistics state with rider details. The row is found by delivery number only, with no status
     * check. A failed platform call is retried once; a second failure is only logged, and the
     * local status stays 3 either way.
     */
    @Override
    public void execDoneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_order_number",doneOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if(CollectionUtils.isEmpty(orderOneTouches)){
            log.error("【美团外卖】无此外卖订单,外卖订单号：{}",doneOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // Fetched before the row update; a null or empty result is handled below by sending only
        // the status.
        FindRiderLocationInfoVO findRiderLocationInfoVO =  iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);

        String appAuthToken = getAppAuthToken(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId());
        CipRiderPositionRequest request = new CipRiderPositionRequest();
        RequestSysParams requestSysParams = new RequestSysParams();
        MeiTuanParams meiTuanParams = getIsv();
        requestSysParams.setAppAuthToken(appAuthToken);
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        request.setRequestSysParams(requestSysParams);
        request.setOrderId(Long.valueOf(orderOneTouch.getOutOrderNumber()));
        request.setLogisticsStatus(MeiTuanWaiMaiLogisticsStatusEnum.SERVICE.value);
        // Without rider info only the order id and status are sent; otherwise name, phone,
        // logistics id and any non-empty coordinates are added.
        if (null == findRiderLocationInfoVO || ObjectUtils.isEmpty(findRiderLocationInfoVO)){
        }else{
            request.setCourierName(findRiderLocationInfoVO.getDeliveryName());
            request.setCourierPhone(findRiderLocationInfoVO.getDeliveryPhone());
            request.setThirdLogisticsId(transThirdLogisticsId(findRiderLocationInfoVO.getDistributionPlatformId()));
            if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng())){
                request.setLongitude(findRiderLocationInfoVO.getLng());
            }
            if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())){
                request.setLatitude(findRiderLocationInfoVO.getLat());
            }
        }
        try {
            log.info("【美团外卖】订单完成，同步配送信息，请求{}",request);
            String response = request.doRequest();
            log.info("【美团外卖】订单完成，同步配送信息响应：{}",response);
        } catch (Exception e) {
            log.error("【美团外卖】订单完成报错：{}",e);
            String response = null;
            // Single retry of the same request object; its failure is logged and the method
            // returns normally.
            try {
                response = request.doRequest();
            } catch (Exception e1) {
                log.error("【美团外卖】订单完成响应：{}，报错：{}",response,e1);
            }
        }
    }

    /**
     * Reports that a rider accepted the delivery. Requires status 2. Rider name, phone, distance
     * and capacity platform id come from the event and are saved; the rider lookup is used only
     * for coordinates. The platform gets the confirm logistics state, a failure there is logged
     * without rethrowing, and then the first delayed location message is queued so
     * execDispatcherLocationEvent starts polling.
     */
    @Override
    public void execDeliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand) {
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_order_number",deliveryOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if(CollectionUtils.isEmpty(orderOneTouches)){
            log.error("【美团外卖】不存在该订单，外卖订单号：{}",deliveryOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        if(!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())){
            log.error("【美团外卖】该订单状态不是待发配送，不能操作");
            return;
        }
        //获取骑手信息
        FindRiderLocationInfoVO findRiderLocationInfoVO =  iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        // The capacity platform id stored here is the value transThirdLogisticsId maps below.
        orderOneTouch.setDistributionPlatformId(deliveryOrderEventCommand.getDistributionPlatformId());
        orderOneTouch.setDispatcherName(deliveryOrderEventCommand.getDispatcherName());
        orderOneTouch.setDispatcherPhone(deliveryOrderEventCommand.getDispatcherPhone());
        orderOneTouch.setDistance(deliveryOrderEventCommand.getDistance());
        // Saved before the platform call, so local rider data is kept even if the sync below
        // fails.
        iOrderOneTouchService.updateById(orderOneTouch);
        CipRiderPositionRequest request = new CipRiderPositionRequest();
        MeiTuanParams meiTuanParams = getIsv();
        RequestSysParams requestSysParams = new RequestSysParams();
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        String appAuthToken = getAppAuthToken(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId());
        requestSysParams.setAppAuthToken(appAuthToken);
        request.setRequestSysParams(requestSysParams);
        request.setOrderId(Long.valueOf(orderOneTouch.getOutOrderNumber()));
        request.setLogisticsStatus(MeiTuanWaiMaiLogisticsStatusEnum.CONFIRM.value);
        request.setCourierName(deliveryOrderEventCommand.getDispatcherName());
        request.setCourierPhone(deliveryOrderEventCommand.getDispatcherPhone());
        request.setThirdLogisticsId(transThirdLogisticsId(deliveryOrderEventCommand.getDistributionPlatformId()));
        if (null == findRiderLocationInfoVO || ObjectUtils.isEmpty(findRiderLocationInfoVO)){

        }else{
            if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng())){
                request.setLongitude(findRiderLocationInfoVO.getLng());
            }
            if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())){
                request.setLatitude(findRiderLocationInfoVO.getLat());
            }
        }
        try {
            log.info("【美团外卖】同步订单状态，请求参数：{}",request);
            String response = request.doRequest();
            log.info("【美团外卖】同步订单状态，响应参数：{}",response);
        } catch (IOException e) {
            log.error("【美团外卖】同步自配送信息失败，外部订单号：{},报错原因：{}",orderOneTouch.getOutOrderNumber(),e);
        } catch (Exception e) {
            log.error("【美团外卖】同步自配送信息失败，外部订单号：{},报错原因：{}",orderOneTouch.getOutOrderNumber(),e);
        }
        DispatcherLocationCommand dispatcherLocationCommand = new DispatcherLocationCommand();
        dispatcherLocationCommand.setDeliveryOrderNumber(deliveryOrderEventCommand.getDeliveryOrderNumber());
        // Starts the polling chain: the message carries only the delivery number and is delivered
        // after the timeOut delay.
        findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND","TAGS_FIND_DISPATCHER_LOCATION",dispatcherLocationCommand,timeOut);
    }
    /**
     * One step of the rider-position poll. It stops without re-queuing when the row is missing, no
     * longer at status 2, the platform row is disabled, or the store's binding is missing or
     * disabled. If the delivery status cannot be read it re-queues without syncing. Otherwise it
     * pushes status and rider position, and re-queues unless the delivery is completed or
     * cancelled, so each handled message schedules at most one follow-up.
     */
    @Override
    public void execDispatcherLocationEvent(DispatcherLocationCommand dispatcherLocationCommand){
        Map<String,Object> orderOneTouchMap = new HashMap<>();
        orderOneTouchMap.put("delivery_order_number",dispatcherLocationCommand.getDeliveryOrderNumber());
        orderOneTouchMap.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(orderOneTouchMap);
        if(CollectionUtils.isEmpty(orderOneTouches)){
            log.error("【美团外卖】没有该订单，配送订单号：{}",dispatcherLocationCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        //如果订单不在配送中就不再进行同步
        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            return;
        }
        // Platform-wide switch: the disabled flag on this platform's row turns off position sync
        // for every store.
        DeliveryDemandPlatform demandPlatform = iDeliveryDemandPlatformService.getById(orderOneTouch.getDeliveryDemandPlatformId());
        //查看平台同步骑手功能是否已被禁用
        if(IzDisabledEnum.YES.value.equals(demandPlatform.getIzDisabled())){
            log.info("【美团外卖】实时同步骑手功能被禁用");
            return;
        }

        //查看门店是否已关闭该平台的同步骑手功能
        Map<String,Object> boundMap = new HashMap<>();
        boundMap.put("store_id",orderOneTouch.getStoreId());
        boundMap.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.listByMap(boundMap);
        if(CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)){
            log.error("【美团外卖】该门店没有绑定美团外卖平台,门店id：{}",orderOneTouch.getStoreId());
            return;
        }
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatforms.get(0);
        // Per-store switch on the first binding row, checked after the platform-wide one.
        if (IzDisabledEnum.YES.value.equals(customerBoundDeliveryDemandPlatform.getIzDisabled())){
            log.info("【美团外卖】该门店的美团外卖平台实时同步骑手功能被禁用，门店id：{}",orderOneTouch.getStoreId());
            return;
        }

        // Rider info and delivery status are fetched on each poll, so every push carries current
        // values.
        FindRiderLocationInfoVO findRiderLocationInfoVO =  iCustomerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());
        RefreshOrderStatusVo refreshOrderStatusVo =  iCustomerOrderService.refreshOrderStatus(orderOneTouch.getDeliveryOrderNumber());
        // An empty status result is treated as temporary: the same delivery number is queued again
        // after timeOut and nothing is sent.
        if(ObjectUtils.isEmpty(refreshOrderStatusVo)){
            DispatcherLocationCommand newDispatcherLocationCommand = new DispatcherLocationCommand();
            newDispatcherLocationCommand.setDeliveryOrderNumber(dispatcherLocationCommand.getDeliveryOrderNumber());
            findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND","TAGS_FIND_DISPATCHER_LOCATION",newDispatcherLocationCommand,timeOut);
            return;
        }


        CipRiderPositionRequest request = new CipRiderPositionRequest();
        MeiTuanParams meiTuanParams = getIsv();
        RequestSysParams requestSysParams = new RequestSysParams();
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        String appAuthToken = getAppAuthToken(orderOneTouch.getCustomerId(), orderOneTouch.getStoreId());
        requestSysParams.setAppAuthToken(appAuthToken);
        request.setRequestSysParams(requestSysParams);
        request.setOrderId(Long.valueOf(orderOneTouch.getOutOrderNumber()));
        // The logistics state follows the current delivery status, e.g. IN_DELIVERY becomes the
        // meal-taken state.
        request.setLogisticsStatus(transLogisticsStatus(refreshOrderStatusVo.getOrderStatus()));
        if (null == findRiderLocationInfoVO || ObjectUtils.isEmpty(findRiderLocationInfoVO)){

        }else{
            request.setCourierName(findRiderLocationInfoVO.getDeliveryName());
            request.setCourierPhone(findRiderLocationInfoVO.getDeliveryPhone());
            request.setThirdLogisticsId(transThirdLogisticsId(findRiderLocationInfoVO.getDistributionPlatformId()));
            if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLng())){
                request.setLongitude(findRiderLocationInfoVO.getLng());
            }
            if(!ObjectUtils.isEmpty(findRiderLocationInfoVO.getLat())){
                request.setLatitude(findRiderLocationInfoVO.getLat());
            }
        }
        // Sync failures are only logged, so the poll still reaches the re-queue check below.
        try {
            log.info("【美团外卖】同步自配送信息:{}",request);
            String response = request.doRequest();
            log.info("【美团外卖】同步自配送信息响应：{}",response);
        } catch (IOException e) {
            log.error("【美团外卖】同步自配送信息失败，外部订单号：{},报错原因：{}",orderOneTouch.getOutOrderNumber(),e);
        } catch (Exception e) {
            log.error("【美团外卖】同步自配送信息失败，外部订单号：{},报错原因：{}",orderOneTouch.getOutOrderNumber(),e);
        }
        // The chain ends once the delivery is completed or cancelled; e.g. IN_DELIVERY re-queues,
        // COMPLETED stops.
        if(!CustomerOrderStatusEnum.COMPLETED.equals(refreshOrderStatusVo.getOrderStatus())){
            if(!CustomerOrderStatusEnum.CANCELLED.equals(refreshOrderStatusVo.getOrderStatus())) {
                DispatcherLocationCommand newDispatcherLocationCommand = new DispatcherLocationCommand();
                newDispatcherLocationCommand.setDeliveryOrderNumber(dispatcherLocationCommand.getDeliveryOrderNumber());
                findDispatcherLocationProducer.delaySend("TOPIC_DELIVERY_DEMAND", "TAGS_FIND_DISPATCHER_LOCATION", newDispatcherLocationCommand, timeOut);
            }
        }
    }

    /**
     * Builds the detail view of a stored order for display and self-delivery. Recipient fields and
     * items come from the raw receiveData, the image from the platform row, and sender fields from
     * the store. Delivery orders also get a geocoded shipping address and receiver city. The
     * expected pickup time repeats sendOrder's arithmetic using the first send setting of the
     * customer and store, with offsets of 0 when none exist.
     */
    @Override
    public OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO vo) {
        MeiTuanWaiMaiOrder order = JSONObject.parseObject(vo.getReceiveData(), MeiTuanWaiMaiOrder.class);
        //展现参数
        OrderOneTouchBaseVO baseVO = new OrderOneTouchBaseVO();
        //外卖平台
        baseVO.setPlatformName(vo.getPlatformName());
        baseVO.setDeliveryDemandPlatform(vo.getDeliveryDemandPlatformId());
        baseVO.setStoreName(vo.getStoreName());
        //三方取餐码
        baseVO.setPickUpNumber(vo.getPickUpNumber());
        //收货地址
        baseVO.setRecipientAddress(order.getRecipientAddress().split("@#")[0]);
        baseVO.setRecipientName(order.getRecipientName());
        //收货电话
        List<String> phoneList = new ArrayList<>();
        // The main phone A_123 is shown as A#123.
        phoneList.add(order.getRecipientPhone().replace("_", "#"));

        if (!(ObjectUtils.isEmpty(order.getBackupRecipientPhone()))) {
            List<String> backPhoneList = JSONObject.parseArray(order.getBackupRecipientPhone(), String.class);
            if (!CollectionUtils.isEmpty(backPhoneList)) {
                for (int i = 0; i < backPhoneList.size(); i++) {
                    // Backup entries replace both underscore and comma with #, e.g. B_45 becomes
                    // B#45 and C,67 becomes C#67; they are then appended after the main phone.
                    backPhoneList.set(i, backPhoneList.get(i).replace("_", "#").replace(",", "#"));
                }
            }
            phoneList.addAll(backPhoneList);
        }
        baseVO.setRecipientPhone(phoneList);
        //备注
        String note;
        String caution = order.getCaution();
        //若为隐私号,则删除掉"收餐人隐私号"的这尾字符串
        String[] strings = order.getRecipientPhone().split("_");
        // Same privacy-number removal as in sendOrder: with a two-part phone, the label through
        // the four characters after the last **** is cut from the caution.
        if (strings.length == 2) {
            int i2 = caution.lastIndexOf("收餐人隐私号");
            int i3 = caution.lastIndexOf("****");
            String substring = caution.substring(i2, i3 + 8);
            note = caution.replace(substring, "");
        } else {
            note = caution;
        }
        baseVO.setDesc(note);
        //购物车信息
        List<MeiTuanWaiMaiOrderDetail> orderDetails = JSONArray.parseArray(order.getDetail(), MeiTuanWaiMaiOrderDetail.class);
        List<CartGroups> cartGroupsList = transGoods(orderDetails);
        baseVO.setCartGroupsList(cartGroupsList);
        baseVO.setOriginalPrice(BigDecimal.valueOf(order.getOriginalPrice()));
        baseVO.setTotalPrice(BigDecimal.valueOf(order.getTotal()));
        // Each timestamp is set as epoch milliseconds only when present, so missing times stay
        // unset instead of failing.
        if(!ObjectUtils.isEmpty(vo.getOrderTime())){
            baseVO.setOrderTime(vo.getOrderTime().getTime());
        }
        if(!ObjectUtils.isEmpty(vo.getReceiveTime())){
            baseVO.setReceiveTime(vo.getReceiveTime().getTime());
        }
        if(!ObjectUtils.isEmpty(vo.getSendTime())){
            baseVO.setSendTime(vo.getSendTime().getTime());
        }
        if(!ObjectUtils.isEmpty(vo.getExpectedDeliveryTime())){
            baseVO.setExpectedDeliveryTime(vo.getExpectedDeliveryTime().getTime());
        }
        if(!ObjectUtils.isEmpty(vo.getEndTime())){
            baseVO.setEndTime(vo.getEndTime().getTime());
        }
        baseVO.setStatus(vo.getStatus());
        baseVO.setId(vo.getId());

        // The platform row supplies the image shown with the order.
        DeliveryDemandPlatform deliveryDemandPlatform = iDeliveryDemandPlatformService.getById(vo.getDeliveryDemandPlatformId());
        baseVO.setImage(deliveryDemandPlatform.getImage());
        baseVO.setIzDelivery(vo.getIzDelivery());
        Store store = iStoreService.getById(vo.getStoreId());
        AddressQuery sendAddress = new AddressQuery();
        sendAddress.setLongitude(store.getLongitude());
        sendAddress.setLatitude(store.getLatitude());
        sendAddress.setCode(store.getCode());
        baseVO.setSendAddressQuery(sendAddress);

        // Shipping address and receiver city are filled only for delivery orders; store-pickup
        // orders skip the geocoding call.
        if (IzDeliveryEnum.YES.value.equals(vo.getIzDelivery())) {
            AddressQuery shippingAddress = new AddressQuery();
            shippingAddress.setLongitude(String.valueOf(order.getLongitude()));
            shippingAddress.setLatitude(String.valueOf(order.getLatitude()));
            LocationVO location = AutoNaviMapApi.getLocation(String.valueOf(order.getLongitude()), String.valueOf(order.getLatitude()));
            String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
            shippingAddress.setCode(localCodeByGaoDeCode);
            baseVO.setShippingAddressQuery(shippingAddress);
            baseVO.setReceiverCityName(location.getCity());
        }

        baseVO.setSendName(store.getContactName());
        //组装自配送注入数据
        baseVO.setCustomerId(store.getCustomerId());
        baseVO.setStoreId(store.getId());
        baseVO.setSendAddress(store.getPosition());
        baseVO.setSendHouseNum(store.getHouseNum());
        baseVO.setSendPhone(store.getContactPhone());
        // The category name comes from the row with the store's item info id, the same id
        // sendOrder sends as the goods type.
        CapacityCategoryCommon capacityCategoryCommon = iCapacityCategoryCommonMapper.selectById(store.getItemInfoId());
        baseVO.setCategoryName(capacityCategoryCommon.getCategoryName());
        baseVO.setCategoryId(store.getItemInfoId());
        baseVO.setGoodsWeight(0);

        Map<String, Object> settingMap = new HashMap<>();
        settingMap.put("customer_id", store.getCustomerId());
        settingMap.put("store_id", store.getId());
        // Only the first setting found is used, as in newOrder.
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);
        Date appointmentTime;
        // Immediate orders (delivery time 0) use now plus afterOrderSend; scheduled ones use the
        // planned time minus beforeOrderAppointment, e.g. 12:30 with 15 gives 12:15.
        if (0 == order.getDeliveryTime()) {
            int afterOrderSend = 0;
            if(!CollectionUtils.isEmpty(oneTouchSendSettings)){
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                afterOrderSend = ObjectUtils.isEmpty(oneTouchSendRule.getAfterOrderSend()) ? 0 : oneTouchSendRule.getAfterOrderSend();
            }
            Date nowDate= new Date();
            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        } else {
            int beforeOrderAppointment = 0;
            if(!CollectionUtils.isEmpty(oneTouchSendSettings)){
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                beforeOrderAppointment = ObjectUtils.isEmpty(oneTouchSendRule.getBeforeOrderAppointment()) ? 0 : oneTouchSendRule.getBeforeOrderAppointment();
            }
            Date planTime = transDate(order.getDeliveryTime());
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        }
        baseVO.setExpectedPickupTime(appointmentTime.getTime());
        baseVO.setTipAmount(BigDecimal.ZERO);
        // The store's city is resolved by a reverse-geocoding call each time this view is built.
        LocationVO sendLocation = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
        baseVO.setSendCityName(sendLocation.getCity());
        baseVO.setOutOrderNumber(vo.getOutOrderNumber());
        return baseVO;
    }

    /**
     * Lists a store's dishes from the platform with a category order number and an external dish
     * code. It first reads the store's category list to number categories in response order, then
     * reads the dish list and turns each entry into a Dish carrying that number. Dishes without an
     * external code get a generated one pushed to the platform, kept only when the platform
     * answers OK. Request errors are logged and yield an empty or partial list.
     */
    @Override
    public List<Dish> queryDishByPlat(QueryDishCommand command) {
        log.info("【美团外卖】-【根据ERP的门店id查询门店下的菜品基础信息【包含美团的菜品Id】】-传入参数{}", JSONObject.toJSONString(command));
        List<Dish> dishList = new LinkedList<>();
        MeiTuanParams meiTuanParams = getIsv();
        RequestSysParams params = new RequestSysParams();
        params.setSecret(meiTuanParams.getSignKey());
        // Every platform request in this method shares these params: the sign key and the token
        // looked up by customer and store id.
        String appAuthToken = getAppAuthToken(command.getCustomerId(), command.getStoreId());
        params.setAppAuthToken(appAuthToken);
        // 获取美团端的分类列表，用分类名称和序号的对应关系，通过菜品基础信息的分类名称来确定菜品分类的序号
        CipCaterTakeoutDishCatListQueryRequest queryCatListRequest = new CipCaterTakeoutDishCatListQueryRequest();
        queryCatListRequest.setRequestSysParams(params);
        // Starts empty so that a failed category request still lets dishes load, each with
        // sequence 0.
        List<MeiTuanCatListResponse> responseList = new ArrayList<>();
        try {
            log.error("【美团外卖】-【根据ERP的门店id查询门店下的类目】-请求参数：{}", JSONObject.toJSONString(queryCatListRequest));
            String response = queryCatListRequest.doRequest();
            log.error("【美团外卖】-【根据ERP的门店id查询门店下的类目】-响应参数{}", response);
            Map map = JSONObject.parseObject(response, Map.class);
            responseList = JSONArray.parseArray(JSONObject.toJSONString(map.get("data")), MeiTuanCatListResponse.class);
        } catch (IOException e) {
            log.error("【美团外卖】-【根据ERP的门店id查询门店下的类目】-获取响应失败{}", e.getMessage());
        } catch (URISyntaxException e) {
            log.error("【美团外卖】-【根据ERP的门店id查询门店下的类目】-获取响应失败{}", e.getMessage());
        }
        // 赋予列表分类的序号
        Integer req = 0;
        // Categories are numbered by position, e.g. A, B, C get 0, 1, 2; two categories with the
        // same name make the toMap below throw IllegalStateException.
        for (MeiTuanCatListResponse meiTuanCatListResponse : responseList) {
            meiTuanCatListResponse.setSequence(req);
            req += 1;
        }
        // 生成分类名称和序号对应的map
        Map<String, Integer> map = responseList.stream().collect(Collectors.toMap(MeiTuanCatListResponse::getName, MeiTuanCatListResponse::getSequence));
        // 获得该门店具有的分类名称
        Set<String> strings = map.keySet();

        // Dishes are requested by the common store id as ePoiId, while the token was looked up by
        // customer and store id.
        CipCaterTakeoutDishBaseQueryByEPoiIdRequest request = new CipCaterTakeoutDishBaseQueryByEPoiIdRequest();
        request.setePoiId(command.getCommonStoreId());
        request.setRequestSysParams(params);
        log.info("【美团外卖】-【根据ERP的门店id查询门店下的菜品基础信息【包含美团的菜品Id】】-请求报文{}", JSONObject.toJSONString(request));

        try {
            String response = request.doRequest();
            log.info("【美团外卖】-【根据ERP的门店id查询门店下的菜品基础信息【包含美团的菜品Id】】-响应报文{}", response);
            if (StringUtils.isNotBlank(response)) {
                DishVarietyResponse dishVarietyResponse = JSON.parseObject(response, DishVarietyResponse.class);
                if (null != dishVarietyResponse) {
                    List<Category> categoryList = dishVarietyResponse.getData();
                    if (!CollectionUtils.isEmpty(categoryList)) {
                        categoryList.forEach(category -> {
                            Dish dish = new Dish();
                            dish.setSort(category.getCategoryName());
                            // A dish whose category name is not in the category list gets sequence
                            // 0, the same number as the first category.
                            if (strings.contains(category.getCategoryName())) {
                                dish.setSeq(map.get(category.getCategoryName()));
                            } else {
                                dish.setSeq(0);
                            }
                            dish.setName(category.getDishName());
                            // 判断美团侧有无自定义菜品Id
                            if ("".equals(category.getEDishCode())) {
                                // 没有主动添加自定义菜品Id
                                CipCaterTakeoutDishMapRequest mapRequest = new CipCaterTakeoutDishMapRequest();
                                mapRequest.setePoiId(command.getCommonStoreId());
                                mapRequest.setRequestSysParams(params);
                                MeiTuanWaiMaiUpdateDish updateDish = new MeiTuanWaiMaiUpdateDish();
                                updateDish.setDishId(category.getDishId());
                                // The generated code is the common store id followed by 15 random
                                // digits, e.g. id 88 gives 88 plus fifteen digits; one mapping is
                                // sent per dish.
                                String outDIshCode = command.getCommonStoreId() + RandomStringUtils.randomNumeric(15);
                                updateDish.setEDishCode(outDIshCode);
                                List<MeiTuanWaiMaiUpdateDish> dishes = new ArrayList<>(1);
                                dishes.add(updateDish);
                                mapRequest.setDishMappings(JSONObject.toJSONString(dishes));
                                try {
                                    log.info("【美团外卖】-【更新菜品信息】-请求参数{}", JSONObject.toJSONString(mapRequest));
                                    String mapResponse = mapRequest.doRequest();
                                    log.info("【美团外卖】-【更新菜品信息】-响应参数{}", mapResponse);
                                    Map resultMap = JSONObject.parseObject(mapResponse, Map.class);
                                    // Only an exact OK in data keeps the code; otherwise outDishId
                                    // stays unset but the dish is still added.
                                    if ("OK".equals(resultMap.get("data"))) {
                                        dish.setOutDishId(outDIshCode);
                                    } else {
                                        log.error("【美团外卖】-【更新菜品信息】失败");
                                    }
                                } catch (IOException e) {
                                    log.info("【美团外卖】-【更新菜品信息】-获取响应失败{}", e.getMessage());
                                } catch (URISyntaxException e) {
                                    log.info("【美团外卖】-【更新菜品信息】-获取响应失败{}", e.getMessage());
                                }
                            } else {
                                // 美团侧有自定义id
                                dish.setOutDishId(category.getEDishCode());
                            }
                            dish.setStoreId(command.getStoreId());
                            dish.setCreateTime(new Date());
                            dish.setUpdateTime(new Date());
                            dish.setDeliveryPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
                            dishList.add(dish);
                        });
                    }
                }
            }
        } catch (IOException e) {
            log.error("【美团外卖】-【根据ERP的门店id查询门店下的菜品基础信息【包含美团的菜品Id】】-获取响应失败{}", e.getMessage());
        } catch (URISyntaxException e) {
            log.error("【美团外卖】-【根据ERP的门店id查询门店下的菜品基础信息【包含美团的菜品Id】】-获取响应失败{}", e.getMessage());
        }
        // The result is returned in reverse response order.
        Collections.reverse(dishList);
        return dishList;
    }





    /**
     * 获取美团授权参数
     */
    private MeiTuanParams getIsv(){
        // Credentials come from the systemParam JSON of this platform's row and are read again on
        // every call; its sign key signs all requests in this class.
        DeliveryDemandPlatform deliveryDemandPlatform = iDeliveryDemandPlatformService.getById(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        String isv = deliveryDemandPlatform.getSystemParam();
        MeiTuanParams meiTuanParams = JSONObject.parseObject(isv, MeiTuanParams.class);
        return meiTuanParams;
    }



    /**
     * 获取对象中带注解字段的中文名与值
     */
    private String transParams(Object object){
        // Only fields declared directly on the object's class and annotated with ApiModelProperty
        // are kept, each as key = field name, name = annotation text, value = String.valueOf the
        // field; inherited fields are skipped and a null value is stored as the text null.
        // Example: a field appAuthToken holding xyz becomes an entry with key appAuthToken and
        // value xyz, which getAppAuthToken looks for.
        List<Params> list = new ArrayList<>();
        try {
            Class<?> aClass = object.getClass();
            if (aClass == null) {
                return null;
            }
            Params params;
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                ApiModelProperty annotation = field.getAnnotation(ApiModelProperty.class);
                if(annotation!=null){
                    field.setAccessible(true);
                    params = new Params();
                    params.setKey(field.getName());
                    params.setName(annotation.value());
                    params.setValue(String.valueOf(field.get(object)));
                    list.add(params);
                }
            }
            return JSONObject.toJSONString(list);
        } catch (IllegalAccessException e) {
          // A reflective access failure returns null, so the binding is then saved with null
          // params.
          log.error("【美团外卖】content:{}",e);
          return null;
        }
    }


    /**
     * 获取凭证
     */
    private String getAppAuthToken(Long customerId,Long storeId) {
        // Reads a store's platform token from its binding row: the first row for customer, store
        // and this platform. A missing row or a row flagged unbound throws JeecgBootException. The
        // params JSON is the list written by transParams; the value of the last entry whose key is
        // appAuthToken wins, and an empty string is returned when there is none.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("customer_id",customerId);
        paramMap.put("store_id",storeId);
        paramMap.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        List<CustomerBoundDeliveryDemandPlatform> customerBoundDeliveryDemandPlatforms = iCustomerBoundDeliveryDemandPlatformService.listByMap(paramMap);
        if (CollectionUtils.isEmpty(customerBoundDeliveryDemandPlatforms)) {
            throw new JeecgBootException("【美团外卖】该门店没有绑定的送货需求平台");
        }

        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatforms.get(0);
        if(IzBoundEnum.NO.value.equals(customerBoundDeliveryDemandPlatform.getIzBound())){
            throw new JeecgBootException("【美团外卖】该门店没有绑定的送货需求平台");
        }
        String params = customerBoundDeliveryDemandPlatform.getParams();
        List<Params> paramList = JSONArray.parseArray(params, Params.class);
        String appAuthToken = "";
        for(Params param : paramList){
            if("appAuthToken".equals(param.getKey())){
                appAuthToken = param.getValue();
            }
        }
        return appAuthToken;
    }

    /**
     * 第三方服务商配送id转换
     * @param capacityId
     * @return
     */
    private Integer transThirdLogisticsId(Long capacityId){
        // Maps a local capacity id to the platform's third-party logistics id: four known capacity
        // types have their own value and any other type gets the other value.
        CapacityTypeEnum capacityTypeEnum = CapacityTypeEnum.idOf(capacityId);
        switch (capacityTypeEnum) {
            case DADA:return MeiTuanWaiMaiThirdLogisticsIdEnum.DADA.value;
            case DIANWODA:return MeiTuanWaiMaiThirdLogisticsIdEnum.DIANWODA.value;
            case UU:return MeiTuanWaiMaiThirdLogisticsIdEnum.UU.value;
            case SHANSONG:return MeiTuanWaiMaiThirdLogisticsIdEnum.SHANSONG.value;
            default:return MeiTuanWaiMaiThirdLogisticsIdEnum.OTHER.value;
        }
    }

    /**
     * 配送状态转换
     * @param customerOrderStatus
     * @return
     */
    private Integer transLogisticsStatus(CustomerOrderStatusEnum customerOrderStatus){
        // Delivery status to platform logistics status: both waiting states map to to-send,
        // waiting for pickup to confirm, in delivery to meal taken, rider arrived to arrived at
        // store, completed to service and cancelled to cancel; any other status returns null.
        switch (customerOrderStatus) {
            case WAIT_ISSUE_ORDER:
            case WAIT_ORDER_TAKING: return MeiTuanWaiMaiLogisticsStatusEnum.TO_SEND.value;
            case WAIT_PICKUP: return MeiTuanWaiMaiLogisticsStatusEnum.CONFIRM.value;
            case IN_DELIVERY: return MeiTuanWaiMaiLogisticsStatusEnum.TAKED_MEAL.value;
            case COMPLETED: return MeiTuanWaiMaiLogisticsStatusEnum.SERVICE.value;
            case CANCELLED: return MeiTuanWaiMaiLogisticsStatusEnum.CANCEL.value;
            case RIDER_ARRIVED: return MeiTuanWaiMaiLogisticsStatusEnum.ARRIVE_STORE.value;
            default:return null;
        }
    }

    /**
     * 商品详情转换
     * @param detailList
     * @return
     */
    private List<CartGroups> transGoods(List<MeiTuanWaiMaiOrderDetail> detailList){
        // Groups order lines into baskets by cartId and names each basket by cartId plus one, e.g.
        // cartId 0 becomes basket 1. Baskets follow the key order of the HashMap built by
        // groupingBy, and lines inside a basket keep their original order. A null or empty list
        // gives an empty result.
        List<CartGroups> cartGroupsList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(detailList)) {
            Map<Integer, List<MeiTuanWaiMaiOrderDetail>> listMap = detailList.stream().collect(Collectors.groupingBy(MeiTuanWaiMaiOrderDetail::getCartId));
            for (Integer cartId : listMap.keySet()) {
                CartGroups cartGroups = new CartGroups();
                cartGroups.setName(String.valueOf(cartId + 1) + "号篮子");
                List<GoodsDetail> goodsDetails = new ArrayList<>();
                listMap.get(cartId).forEach(detail -> {
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setName(detail.getFoodName());
                    goodsDetail.setNum(detail.getQuantity());
                    goodsDetail.setSkuId(detail.getAppFoodCode());
                    // The price goes through its String form so BigDecimal keeps the short decimal
                    // text, e.g. 12.5 stays 12.5.
                    goodsDetail.setPrice(new BigDecimal(String.valueOf(detail.getPrice())));
                    String spec = detail.getSpec();
                    List<String> specs = new ArrayList<>();
                    // A non-empty spec becomes a one-element list; foodProperty is split on
                    // commas, e.g. hot,large gives hot and large in a fixed-size list from
                    // Arrays.asList.
                    if(!StringUtils.isEmpty(spec)){
                        specs.add(spec);
                    }
                    goodsDetail.setSpecs(specs);
                    String foodProperty = detail.getFoodProperty();
                    List<String> foodPropertys = new ArrayList<>();
                    if(!StringUtils.isEmpty(foodProperty)){
                        String[] split = foodProperty.split(",");
                        foodPropertys = Arrays.asList(split);
                    }
                    goodsDetail.setFoodPropertys(foodPropertys);
                    goodsDetails.add(goodsDetail);
                });
                cartGroups.setGoodsDetailList(goodsDetails);
                cartGroupsList.add(cartGroups);
            }
        }
        return cartGroupsList;
    }

    /**
     *
     * @param text 响应传来的字符串内容
     * @param clazz 转换后的类型
     * @param <T>
     * @return
     */
    private  <T extends PlatformBaseCommand> T strTransObject(String text, Class<T> clazz){
        // Splits a form-style body into a map: a=1&b=x=y gives a=1 and b=x=y, since the limit of 2
        // keeps later equals signs in the value. Values are not URL-decoded, a later duplicate key
        // overwrites an earlier one, and a pair without = throws ArrayIndexOutOfBoundsException.
        String[] strings = text.split("&");
        Map<String,Object> map = new HashMap<>();
        for (String s : strings) {
            String[] split = s.split("=", 2);
            map.put(split[0],split[1]);
        }
        // The map is turned into JSON and bound to clazz by fastjson, so keys must match the
        // command's property names.
        return JSONObject.parseObject(JSONObject.toJSONString(map), clazz);
    }

    /**
     * 时间转换
     * @param millis
     * @return
     */
    private Date transDate(Long millis) {
        // Platform times are in seconds; multiplying by 1000 gives milliseconds, e.g. 1500 becomes
        // 1500000.
        return org.jeecg.common.util.DateUtils.getDate(millis*1000);
    }

    /**
     * Inserts a platform order once and then runs the store's receive and send automation. An
     * order already stored for the store, platform and external number is skipped. The row starts
     * at status 0 for new orders, or at 1 with a receive time when called from confirmation
     * handling. A customer ticket and a new-order push follow the insert; what comes next depends
     * on the store's first send setting, as marked below.
     */
    private void newOrder(String message,IzNewOrderEnum izNewOrderEnum){
        MeiTuanWaiMaiOrder order = JSONObject.parseObject(message, MeiTuanWaiMaiOrder.class);
        Map<String,Object> map = new HashMap<>();
        map.put("store_id",Long.valueOf(order.getEPoiId()));
        map.put("delivery_demand_platform_id",DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        map.put("out_order_number",order.getOrderId());
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.listByMap(map);
        if(!CollectionUtils.isEmpty(orderOneTouches)){
            return;
        }
        Store store = iStoreService.getById(Long.valueOf(order.getEPoiId()));
        //入库
        log.info("============【美团外卖】新订单============");
        String address = order.getRecipientAddress();
        String[] split = address.split("@#");
        OrderOneTouch orderOneTouch = new OrderOneTouch();
        Integer izDelivery;
        // An address whose first @# part is the store-pickup label marks a pickup order, which is
        // saved without delivery and is not sent further down.
        if("到店自取".equals(split[0])){
            izDelivery = IzDeliveryEnum.NO.value;
        }else{
            izDelivery = IzDeliveryEnum.YES.value;
        }
        orderOneTouch.setCustomerId(store.getCustomerId());
        orderOneTouch.setStoreId(store.getId());
        orderOneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        orderOneTouch.setOutOrderNumber(String.valueOf(order.getOrderId()));
        orderOneTouch.setOutOrderNumberView(String.valueOf(order.getOrderIdView()));
        orderOneTouch.setPickUpNumber(order.getDaySeq());
        orderOneTouch.setAddress(split[0]);
        orderOneTouch.setDispatcherFee(new BigDecimal(order.getShippingFee().doubleValue()));
        orderOneTouch.setOrderTime(transDate(order.getCtime()));
        // A delivery time of 0 means immediate, so no expected delivery time is stored.
        if(!order.getDeliveryTime().equals(0L)){
            orderOneTouch.setExpectedDeliveryTime(transDate(order.getDeliveryTime()));
        }
        // The raw message is kept as receiveData; convertPrintTicket, sendOrder and
        // transOrderOneTouchInfo parse it again later.
        orderOneTouch.setReceiveData(message);
        if(IzNewOrderEnum.YES.equals(izNewOrderEnum)){
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_0.value);
        }else{
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
            orderOneTouch.setReceiveTime(new Date());
        }
        orderOneTouch.setIzDelivery(izDelivery);
        orderOneTouch.setCreateTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.save(orderOneTouch);
        log.info("【美团外卖】新订单入库成功");
        // Printing runs right after the save, and its failures are only logged so the order stays
        // stored.
        try {
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();
            PrinterTemplate template = convertPrintTicket(orderOneTouch);
            customerPrinterCommand.setStoreId(store.getId());
            customerPrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CUSTOMER_INVOICE);
            customerPrinterCommand.setPrinterTemplate(template);
            customerPrinterCommand.setOriginId(order.getOrderId().toString());
            iDeviceService.print(customerPrinterCommand);
        } catch (Exception e) {
            log.error("【美团外卖】新订单打印失败，原因：{}",e);
        }
        // 新订单推送
        jPushUtil.send(orderOneTouch.getCustomerId(), store.getId(), AudioBroadcastTypeEnum.NEW_ORDER, "");
        Map<String, Object> settingMap = new HashMap<>();
        settingMap.put("customer_id", store.getCustomerId());
        settingMap.put("store_id", store.getId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);
        //没有配置发单信息
        if(CollectionUtils.isEmpty(oneTouchSendSettings)){
            //新订单播报
            try{
                // With no send setting the store only hears a new-order announcement and the flow
                // ends.
                DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
                deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.NEW_ORDER);
                deviceBroadcastCommand.setStoreId(store.getId());
                deviceBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
                iDeviceService.audioBroadcast(deviceBroadcastCommand);
            }catch (Exception e){
                log.error("【美团外卖】新订单播报失败，原因：{}",e);
            }
            return;
        }
        // Only the first setting found for customer and store is used.
        OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
        log.info("【美团外卖】发单配置：{}",oneTouchSendSetting);
        //新订单需要接单
        if(IzNewOrderEnum.YES.equals(izNewOrderEnum)){
            //是否自动接单
            if(IzAutoReceiveEnum.NO.value.equals(oneTouchSendSetting.getIzAutoReceive())){
                // Automatic receipt off: announce the new order and stop, leaving the row at
                // status 0.
                try{
                    //新订单播报
                    DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
                    deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.NEW_ORDER);
                    deviceBroadcastCommand.setStoreId(store.getId());
                    deviceBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
                    iDeviceService.audioBroadcast(deviceBroadcastCommand);
                }catch (Exception e){
                    log.error("【美团外卖】新订单播报失败，原因：{}",e);
                }
                return;
            }else{
                // Automatic receipt on: confirmOrder moves the row to 1 on success. On failure the
                // row stays at 0 and none of the later announcements, kitchen ticket or sending
                // run.
                ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
                confirmOrderCommand.setStoreId(store.getId());
                confirmOrderCommand.setCustomerId(store.getCustomerId());
                confirmOrderCommand.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
                try {
                    confirmOrder(confirmOrderCommand);
                } catch (Exception e) {
                    log.error("【美团外卖】订单自动接单失败，需要手动接单，oneTouchId：{}，错误原因：{}",orderOneTouch.getId(),e);
                    return;
                }
                log.info("【美团外卖】自动接单入库更新成功");
            }
        }
        // 接单播报
        jPushUtil.send(orderOneTouch.getCustomerId(), store.getId(), AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER,"");
        // Reached by auto-received new orders and by confirmation-path inserts that have a send
        // setting; both get the automatic-receipt notice and a kitchen ticket.
        try{
            //自动接单播报
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER);
            deviceBroadcastCommand.setStoreId(store.getId());
            deviceBroadcastCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.audioBroadcast(deviceBroadcastCommand);
        }catch (Exception e){
            log.error("【美团外卖】新订单播报失败，原因：{}",e);
        }
        // The kitchen ticket also carries the platform id; its failure is only logged.
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            PrinterTemplate printerTemplate = convertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(store.getId());
            devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.KITCHEN_INVOICE);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(order.getOrderId().toString());
            devicePrinterCommand.setDeliveryPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
            iDeviceService.print(devicePrinterCommand);
        }catch (Exception e){
            log.error("【美团外卖】打印失败，原因：{}",e);
        }
        //是否是到店自取
        if("到店自取".equals(split[0])){
            // Store-pickup orders stop here, before any automatic sending.
            return;
        }
        // 没有自动发单-不会处于发单中
        if(IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())){
            return;
        }
        // Automatic sending reads the rule JSON from the same setting and books delivery through
        // sendOrder, which moves the row to 2.
        log.info("===========【美团外卖】自动发单中=============");
        OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
        sendOrder(orderOneTouch, oneTouchSendRule);
    }
    /**
     * Queries one platform order by id using the store's token and returns the parsed response;
     * any failure, including a non-numeric order id, becomes JeecgBootException with the same
     * message confirmOrder uses.
     */
    @Override
    public MeiTuanWaiMaiQueryOrderByIdCommand getOrder(Long customerId, Long storeId, String orderId) {
        // 配置token
        MeiTuanParams meiTuanParams = getIsv();
        String appAuthToken = getAppAuthToken(customerId, storeId);
        RequestSysParams requestSysParams = new RequestSysParams();
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        requestSysParams.setAppAuthToken(appAuthToken);
        try {
            CipCaterTakeoutOrderQueryByIdRequest queryRequest = new CipCaterTakeoutOrderQueryByIdRequest();
            queryRequest.setRequestSysParams(requestSysParams);
            queryRequest.setOrderId(Long.valueOf(orderId));
            log.info("【美团外卖】查询订单号：{}",orderId);
            String queryResponse = queryRequest.doRequest();
            log.info("【美团外卖】查询订单响应：{}",queryResponse);
            MeiTuanWaiMaiQueryOrderByIdCommand res = JSONObject.parseObject(queryResponse, MeiTuanWaiMaiQueryOrderByIdCommand.class);
            return res;
        } catch (URISyntaxException e) {
            log.error("content:{}",e);
            throw new JeecgBootException("【美团外卖】订单接单失败，请联系管理员");
        } catch (Exception e) {
            log.error("content:{}",e);
            throw new JeecgBootException("【美团外卖】订单接单失败，请联系管理员");
        }
    }

    /**
     * Queries platform store info, passing the local store id as ePoiIds, the same id sent as
     * ePoiId in the bind link.
     */
    @Override
    public MeiTuanWaiMaiQueryMerchantInfo getMerchant(Long customerId, Long storeId) {
        // 配置token
        MeiTuanParams meiTuanParams = getIsv();
        String appAuthToken = getAppAuthToken(customerId, storeId);
        RequestSysParams requestSysParams = new RequestSysParams();
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        requestSysParams.setAppAuthToken(appAuthToken);
        try {
            CipCaterTakeoutPoiInfoQueryRequest queryRequest = new CipCaterTakeoutPoiInfoQueryRequest();
            queryRequest.setRequestSysParams(requestSysParams);
            queryRequest.setEPoiIds(String.valueOf(storeId));
            log.info("【美团外卖】查询平台门店信息请求：{}",storeId);
            String queryResponse = queryRequest.doRequest();
            log.info("【美团外卖】查询平台门店信息响应：{}",queryResponse);
            MeiTuanWaiMaiQueryMerchantInfo res = JSONObject.parseObject(queryResponse, MeiTuanWaiMaiQueryMerchantInfo.class);
            return res;
        } catch (URISyntaxException e) {
            log.error("content:{}",e);
            throw new JeecgBootException("【美团外卖】查询平台门店信息失败，请联系管理员");
        } catch (Exception e) {
            log.error("content:{}",e);
            throw new JeecgBootException("【美团外卖】查询平台门店信息失败，请联系管理员");
        }
    }

    /**
     * Fetches card info for a ticket: on success it sets the tips and the card detail list; after
     * an I/O or URI error, a null response or null data, the list set on the template is null and
     * the tips are left as they were.
     */
    private void getNgCardInfo(PrinterTemplate printerTemplate, Long customerId, Long storeId) {
        MeiTuanParams meiTuanParams = getIsv();
        String appAuthToken = getAppAuthToken(customerId, storeId);
        CipNgCardQueryRequest request = new CipNgCardQueryRequest();
        RequestSysParams requestSysParams = new RequestSysParams();
        requestSysParams.setSecret(meiTuanParams.getSignKey());
        requestSysParams.setAppAuthToken(appAuthToken);
        request.setRequestSysParams(requestSysParams);
        List<CardDetail> list = null;
        try {
            log.info("【美团外卖】查询安心卡信息请求：{}",JSONObject.toJSONString(request));
            String responseText = request.doRequest();
            log.info("【美团外卖】查询安心卡信息响应：{}",responseText);
            CipNgCardQueryResponse response = JSONObject.parseObject(responseText, CipNgCardQueryResponse.class);
            if (null != response && null != response.getData()) {
                list = response.getData().getCardDetailList();
                printerTemplate.setCardTips(response.getData().getTips());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        printerTemplate.setCardDetails(list);
    }
}
