/*
 * Links a store to an external order-grabbing service through an id called the epid. It turns the
 * orders that service pushes into local one-touch order rows, and maps those rows onto print
 * tickets, order detail views and delivery requests. Binding starts in register or bound, which
 * save a CustomerBoundDeliveryDemandPlatform row through savePanda with the epid in its params
 * column; bindStoreEvent later marks the newest matching row bound. The webhook entry points
 * receiveOrder and bindStore only publish to TOPIC_DELIVERY_DEMAND, while execReceiveOrderEvent
 * and bindStoreEvent parse the same message JSON and write to the database. Order rows take
 * STATUS_1 on receipt and STATUS_2 after sendOrder, STATUS_3 when done, and return to STATUS_1
 * when a dispatch is cancelled. convertPrintTicket, sendOrder and transOrderOneTouchInfo each
 * parse the stored receiveData JSON again, so that column must keep the PandaGraspData shape.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyuncs.exceptions.ClientException;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzBoundEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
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
import com.brivitra.karoo.order.model.FindRiderLocationInfoVO;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.oss.entity.OSSFile;
import com.brivitra.karoo.oss.service.IOSSFileService;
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
import com.brivitra.karoo.takeaway.model.PandaGraspBody;
import com.brivitra.karoo.takeaway.model.SaveOneTouchOrderCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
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
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import com.brivitra.karoo.takeaway.platform.model.OrderSuccessCommand;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreUnBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.WaiMaiConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaGraspData;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaGraspDetail;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaGraspDiscounts;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaRegisterCommand;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaRegisterDataCommand;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaRegisterResponse;
import com.brivitra.karoo.order.command.onetouch.PandaUnbindDataCommand;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaUnbindResponse;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;
import com.brivitra.karoo.util.RequestUtils;
import com.fshows.sdk.ele.api.utils.MD5Utils;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.DySmsHelper;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Implements PandaGraspTheOrderService for registration, tool download, binding and unbinding, and
 * DeliveryDemandService for per-platform order events, ticket printing, dispatch and detail views.
 */
@Service
public class PandaGraspTheOrderServiceImpl implements PandaGraspTheOrderService, DeliveryDemandService {

    private static final Logger log = LoggerFactory.getLogger(PandaGraspTheOrderServiceImpl.class);

    /**
     * Sent as appId in the registration request and the bind page URL, and used as the first part
     * of both MD5 signatures.
     */
    @Value("${pandaGraspOrder.appId:}")
    private String appId;

    /**
     * Used only inside the MD5 signatures, between appId and the timestamp; it is not put into any
     * request by itself.
     */
    @Value("${pandaGraspOrder.secret:}")
    private String secret;

    /**
     * Copied into the registration body as call_back_url before the request is signed and sent.
     */
    @Value("${pandaGraspOrder.callBackUrl:}")
    private String callBackUrl;
    /**
     * Target of the JSON POST in register.
     */
    @Value("${pandaGraspOrder.registerUrl:}")
    private String registerUrl;
    /**
     * The epid is appended to this value with no separator, so the configured value must be
     * written so that the plain concatenation forms the full unbind request.
     */
    @Value("${pandaGraspOrder.unbindUrl:}")
    private String unbindUrl;

    @Autowired
    private RequestUtils requestUtils;

    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService customerBoundDeliveryDemandPlatformService;

    @Autowired
    private IOrderOneTouchService orderOneTouchService;

    @Autowired
    private IDeviceService iDeviceService;

    @Autowired
    private IOneTouchSendSettingService iOneTouchSendSettingService;

    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;

    @Autowired
    private IStoreService storeService;

    @Autowired
    private ICustomerOrderService customerOrderService;

    @Autowired
    private JPushUtil jPushUtil;

    /**
     * Both producers publish to TOPIC_DELIVERY_DEMAND and differ only in tag: receiveOrder uses
     * TAGS_RECEIVE_ORDER and bindStore uses TAGS_BIND_STORE.
     */
    @Autowired(required = false)
    @Qualifier("receiveOrderProducer")
    private AliyunDefaultProducer receiveOrderProducer;

    @Autowired(required = false)
    @Qualifier("storeBindEventProducer")
    private AliyunDefaultProducer storeBindEventProducer;

    private static final String OK = "OK";

    /**
     * Acknowledgement returned by receiveOrder and bindStore once the message has been handed to
     * the producer.
     */
    private static final String SUCCESS = "success";

    /**
     * The endpoint, keys and bucket below are read only by getUrl, which builds a fresh
     * object-storage client from them on each call.
     */
    @Value("${jeecg.oss.endpoint:}")
    private String endpoint;

    @Value("${jeecg.oss.accessKey:}")
    private String accessKey;

    @Value("${jeecg.oss.secretKey:}")
    private String secretKey;

    @Value("${jeecg.oss.bucketName:}")
    private String bucketName;

    /**
     * Looked up by file name in getUrl to find the object key of the downloadable tool.
     */
    @Autowired
    private IOSSFileService ossFileService;
    /**
     * Holds the SMS captcha that register compares against the one the caller sends.
     */
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private IDeliveryDemandPlatformService iDeliveryDemandPlatformService;
    /**
     * Same service type as storeService; unBind and transOrderOneTouchInfo use this field and the
     * other methods use storeService.
     */
    @Autowired
    private IStoreService iStoreService;
    @Autowired
    private ILbsRegionService iLbsRegionService;
    @Autowired
    private ICustomerService customerService;

    /**
     * Template code, sign name and keys are passed unchanged to DySmsHelper.sendSms when unBind
     * notifies the customer.
     */
    @Value("${dyMsm.unbindNotify.templateCode:}")
    private String templateCodeUnbind;
    @Value("${dyMsm.unbindNotify.signName:}")
    private String unbindSignName;
    @Value("${dyMsm.unbindNotify.keys:}")
    private String keys;

    /**
     * Registers a store with the external service and saves the returned epid. The steps run in a
     * fixed order: check the captcha, fill the store's own details into the request, refuse a
     * duplicate mobile, then sign and POST. A reply with status 0 throws with the remote message,
     * status 1 saves a binding through savePanda, and any other reply, including one that does not
     * parse, returns an error result without saving.
     */
    @Override
    public Result<?> register(PandaRegisterDataCommand pandaRegisterDataCommand, Long customerId, Long storeId,
                              String captcha, OrderSourceEnum orderSourceEnum) {
        //验证码
        Result<String> result = new Result();
        // The captcha is read under a key that ends with the mobile number, so it must have been
        // stored for the same number this request carries; a missing entry compares unequal and
        // returns the failure result.
        Object code = redisUtil.get("KAROO:CONSUMER:CUSTOMER:SMS_CHECK:" + pandaRegisterDataCommand.getMobile());
        if (!captcha.equals(code)) {
            result.setMessage("验证码已失效，请重新获取");
            result.setSuccess(false);
            return result;
        }
        // The store's contact name, store name and position overwrite whatever the caller put into
        // these request fields.
        Store store = storeService.getById(storeId);
        pandaRegisterDataCommand.setName(store.getContactName());
        pandaRegisterDataCommand.setShop_name(store.getStoreName());
        pandaRegisterDataCommand.setAddress(store.getPosition());
        //区域码
        String fullNameByCode = iLbsRegionService.getFullNameByCode(store.getCode());
        // The region service returns a slash-separated path whose first two segments become
        // province and city; for example "P/C/D" gives province P and city C, so the path needs at
        // least two segments.
        String[] split = fullNameByCode.split("/");
        pandaRegisterDataCommand.setProvince(split[0]);
        pandaRegisterDataCommand.setCity(split[1]);

        // 查询手机号是否绑定
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper = new LambdaQueryWrapper<>();
        // Duplicates are judged per customer, store, platform id, order source and mobile, with no
        // izBound condition, so an existing row for the same mobile blocks registration even after
        // it was unbound.
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getCustomerId ,customerId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getStoreId, storeId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getOrderSource, orderSourceEnum.value);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getMobile, pandaRegisterDataCommand.getMobile());
        List<CustomerBoundDeliveryDemandPlatform> list = customerBoundDeliveryDemandPlatformService.list(queryWrapper);
        if (!CollectionUtils.isEmpty(list) ) {
            return Result.error("已绑定过该手机号");
        }

        PandaRegisterCommand pandaRegisterCommand = new PandaRegisterCommand();
        pandaRegisterCommand.setAppId(appId);
        // The same millisecond value feeds the signature, the body timestamp and the timestamp
        // header, so all three agree.
        long timeMillis = System.currentTimeMillis();
        // The signature is the MD5 of appId, secret and epoch milliseconds joined and lowercased
        // before hashing; for example appId "Ab", secret "Cd" and time 1000 hash the string
        // "abcd1000".
        String sign = MD5Utils.md5((appId + secret + timeMillis).toLowerCase());
        pandaRegisterCommand.setSign(sign);
        pandaRegisterCommand.setTimestamp(String.valueOf(timeMillis));
        // call_back_url is set before the body is serialised, so it is part of the JSON that is
        // sent.
        pandaRegisterDataCommand.setCall_back_url(callBackUrl);
        pandaRegisterCommand.setBody(pandaRegisterDataCommand);
        String data = JSON.toJSONString(pandaRegisterCommand);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.asMediaType(MediaType.APPLICATION_JSON_UTF8));
        headers.set("timestamp",String.valueOf(timeMillis));
        HttpEntity<String> httpEntity = new HttpEntity<String>(data,headers);
        log.info("发送到熊猫抓单的注册参数{}",data);
        String resStr=requestUtils.doPostJson(registerUrl,httpEntity);
        log.info("熊猫注册结果{}",resStr);
        PandaRegisterResponse pandaRegisterResponse = JSONObject.parseObject(resStr, PandaRegisterResponse.class);
        // Status 0 is treated as a refusal and surfaces the remote message as an exception, not as
        // an error result.
        if(null != pandaRegisterResponse && pandaRegisterResponse.getStatus() == 0){
            throw new JeecgBootException(pandaRegisterResponse.getMsg());
        }
        if(null != pandaRegisterResponse && pandaRegisterResponse.getStatus() == 1){
            // The epid is taken from the reply's data object and stored with the mobile that was
            // registered, not the store's contact phone.
            String epid = pandaRegisterResponse.getData().getEpid();
            log.info("epid{}",epid);
            savePanda(customerId, storeId, orderSourceEnum, epid, pandaRegisterDataCommand.getMobile());
        } else {
            return Result.error("注册失败");
        }
        result.setMessage("注册成功");
        result.setSuccess(true);
        return result;
    }

    //获取抓单工具的临时下载地址
    @Override
    public String getUrl() {
        // Returns a presigned download link for the tool file. It takes the first OSS file record
        // with the fixed name and throws when none exists.
        LambdaQueryWrapper<OSSFile> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OSSFile::getFileName, "熊猫抓单工具");
        List<OSSFile> ossFiles = ossFileService.list(queryWrapper);
        if(CollectionUtils.isEmpty(ossFiles)){
            throw new JeecgBootException("抓单工具未配置");
        }
        //只取第一条的值
        OSSFile ossFile = ossFiles.get(0);
        // The record's url column is used as the object key inside bucketName, not as a complete
        // address.
        String objectName = ossFile.getUrl();
        // A client is built per call from the configured endpoint and keys, and is shut down once
        // the link is signed.
        OSS ossClient = new OSSClientBuilder().build(endpoint, accessKey, secretKey);
        // 3600 * 1000 milliseconds is one hour, so the link expires one hour after this call.
        Date expiration = new java.util.Date(new java.util.Date().getTime() + 3600 * 1000);
        URL url = ossClient.generatePresignedUrl(bucketName, objectName, expiration);
        System.out.println(url);
        ossClient.shutdown();
        return url.toString();
    }

    /**
     * Ends the current binding for a customer, store and order source. It marks the bound row
     * unbound, calls the external unbind endpoint for GRASP_CLOUD bindings only, then sends an SMS
     * notice to the customer's phone with the platform and store names.
     */
    @Override
    public void unBind(PandaUnbindDataCommand pandaUnbindDataCommand) {
        log.info("【美团外卖SPider】门店开始解绑");
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getCustomerId, pandaUnbindDataCommand.getCustomerId());
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getStoreId, pandaUnbindDataCommand.getStoreId());
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getOrderSource, pandaUnbindDataCommand.getOrderSourceEnum().value);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getIzBound,IzBoundEnum.YES.value);
        // Only rows with izBound YES are searched, so unbinding a store that is already unbound
        // throws the not-bound error.
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.getOne(queryWrapper);
        if (customerBoundDeliveryDemandPlatform == null){
            throw new JeecgBootException("未绑定");
        }

        // The local row is updated before the remote call and before the SMS lookups run, so an
        // exception from those later steps comes after this update.
        customerBoundDeliveryDemandPlatform.setIzBound(IzBoundEnum.NO.value);
        customerBoundDeliveryDemandPlatform.setUpdateTime(new Date());
        customerBoundDeliveryDemandPlatformService.updateById(customerBoundDeliveryDemandPlatform);

        if(OrderSourceEnum.GRASP_CLOUD.equals(pandaUnbindDataCommand.getOrderSourceEnum())){
            // For cloud bindings, the params column holds the epid that register or bound saved.
            String epid = customerBoundDeliveryDemandPlatform.getParams();
            log.info("发送到熊猫抓单的解绑参数{}",epid);
            RestTemplate restTemplate = new RestTemplate();
            String resStr=restTemplate.getForObject(unbindUrl + epid, String.class);
            log.info("熊猫解绑结果{}",resStr);
            PandaUnbindResponse pandaUnbindResponse = JSONObject.parseObject(resStr, PandaUnbindResponse.class);
            // Status 0 throws with the remote message, status 1 is logged, and any other status or
            // an unparsable reply lets the method go on to the SMS step.
            if(null != pandaUnbindResponse && pandaUnbindResponse.getStatus() == 0){
                throw new JeecgBootException(pandaUnbindResponse.getMsg());
            }
            if(null != pandaUnbindResponse && pandaUnbindResponse.getStatus() == 1){
                log.info("epid:{}解绑成功",customerBoundDeliveryDemandPlatform.getParams());
            }
        }

        // 发送解绑通知
        JSONObject obj = new JSONObject();
        // The store name and the customer's phone are read from their own services, not from the
        // binding row.
        String storeName = iStoreService.getById(pandaUnbindDataCommand.getStoreId()).getStoreName();
        String phoneNum = customerService.getById(pandaUnbindDataCommand.getCustomerId()).getPhoneNum();
        obj.put("platName", DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.name);
        obj.put("storeName", storeName);
        log.info("【美团外卖SPider】向 {} 发送解绑通知", phoneNum);
        // Only a ClientException from the SMS helper is caught and logged; the unbind itself has
        // already been written.
        try {
            DySmsHelper.sendSms(phoneNum, obj, templateCodeUnbind, unbindSignName, keys);
        } catch (ClientException e) {
            log.error("【美团外卖SPider门店解绑发送短信失败！】:{}", e.getMessage());
        }
        log.info("【美团外卖SPider】门店解绑结束");
    }

    @Override
    public String getCloudBindUrl(Long customerId, Long storeId, OrderSourceEnum orderSourceEnum) {
        // Picks the most recently updated row for this customer, store, platform and source,
        // whether or not it is bound, and builds the bind page URL from its epid. The method
        // expects such a row to exist.
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getCustomerId, customerId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getStoreId, storeId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getOrderSource, orderSourceEnum.value);
        // Sorting by updateTime descending with "limit 1" means that when several rows match, the
        // newest one wins.
        queryWrapper.orderByDesc(CustomerBoundDeliveryDemandPlatform::getUpdateTime);
        queryWrapper.last("limit 1");
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.getOne(queryWrapper);
        return getbindUrl(customerBoundDeliveryDemandPlatform.getParams(), "https://mt.zhuopaikeji.com");
    }

    @Override
    public String bound(Long customerId, Long storeId) {
        // Returns the bind page for the GRASP_CLOUD source. The first call for a store creates the
        // binding row, and later calls reuse the newest row's epid.
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getCustomerId, customerId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getStoreId, storeId);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getOrderSource, OrderSourceEnum.GRASP_CLOUD.value);
        queryWrapper.orderByDesc(CustomerBoundDeliveryDemandPlatform::getUpdateTime);
        queryWrapper.last("limit 1");
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.getOne(queryWrapper);

        String epid;
        // With no row yet, a fresh epid is created and saved with the store's contact phone;
        // savePanda stores GRASP_CLOUD rows as unbound, so orders for this epid are ignored until
        // bindStoreEvent marks the row bound.
        if (ObjectUtils.isEmpty(customerBoundDeliveryDemandPlatform)) {
            //自动生成一个epid,并入库
            Store store = storeService.getById(storeId);
            // A random UUID without its four dashes gives a 32-character hexadecimal epid, for
            // example 36 characters minus 4.
            epid = UUID.randomUUID().toString().replace("-", "");
            log.info("epid{}",epid);
            savePanda(customerId, storeId, OrderSourceEnum.GRASP_CLOUD, epid, store.getContactPhone());
        } else {
            epid = customerBoundDeliveryDemandPlatform.getParams();
        }
        return getbindUrl(epid, "https://mt.zhuopaikeji.com");
    }

    /**
     * Unlike register, the timestamp here is in seconds: 1700000000123 ms becomes ts 1700000000.
     * The same ts goes into both the signature and the query string, and the signature uses the
     * same appId + secret + ts lowercased scheme.
     */
    private String getbindUrl(String params, String url) {
        Long ts = System.currentTimeMillis() / 1000;
        String sign = MD5Utils.md5((appId + secret + ts).toLowerCase());
        //拼接url
        return  url + "/xhtml/index.html?epid=" + params + "&appId=" + appId + "&sign=" + sign + "&ts=" + ts;
    }

    @Override
    public void execReceiveOrderEvent(ReceiveOrderEventCommand receiveOrderEventCommand) {
        // Handles a pushed order. It resolves the binding by epid and skips unbound or unknown
        // ones, drops an order that is already stored, and saves a new STATUS_1 row. It then
        // prints a customer ticket; with no send settings the store only gets a voice broadcast,
        // and with settings it gets a push notice, a kitchen ticket and the auto-send check.
        PandaGraspBody body = JSONObject.parseObject(receiveOrderEventCommand.getMessage(), PandaGraspBody.class);
        log.info("=====新订单 熊猫抓单{}=====", body);
        // The binding is first looked up with the epid plus the order's mt_shop_id; only when that
        // finds nothing is the epid used alone.
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.getByEpidAndPlatformStoreId(body.getEpid(),body.getData().getMt_shop_id());
        if(customerBoundDeliveryDemandPlatform == null){
            customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.getByEpid(body.getEpid());
        }
        // Orders for unknown or unbound epids are dropped with only a log line, including
        // GRASP_CLOUD bindings that bindStoreEvent has not yet confirmed.
        if(customerBoundDeliveryDemandPlatform == null || customerBoundDeliveryDemandPlatform.getIzBound().equals(IzBoundEnum.NO.value)){
            log.info("未绑定或已解绑");
            return;
        }
        //1.订单来源
        OrderSourceEnum orderSourceEnum = OrderSourceEnum.getByValue(customerBoundDeliveryDemandPlatform.getOrderSource());
        assert orderSourceEnum != null;
        //2.查询商户信息（绑定关系信息）
        Long customerId = customerBoundDeliveryDemandPlatform.getCustomerId();
        Long storeId = customerBoundDeliveryDemandPlatform.getStoreId();
        PandaGraspData data = body.getData();

        // Redelivered messages are dropped: a row with the same store, platform id, external order
        // id and order source means this order is already stored.
        LambdaQueryWrapper<OrderOneTouch> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderOneTouch::getStoreId ,storeId);
        queryWrapper.eq(OrderOneTouch::getDeliveryDemandPlatformId ,DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        queryWrapper.eq(OrderOneTouch::getOutOrderNumber,data.getOrderId());
        queryWrapper.eq(OrderOneTouch::getOrderSource, orderSourceEnum.value);
        OrderOneTouch orderOneTouch = orderOneTouchService.getOne(queryWrapper);
        if(null != orderOneTouch){
            return;
        }
        String recipientAddress = data.getRecipient_address();
        // recipient_address is split on "@#" and only the first segment is compared; for example
        // "A@#B" compares "A". When that segment equals the literal checked below, the order gets
        // IzDeliveryEnum.NO, and otherwise IzDeliveryEnum.YES.
        String[] split = recipientAddress.split("@#");
        OrderOneTouch oneTouch = new OrderOneTouch();
        Integer izDelivery;
        if("到店自取".equals(split[0])){
            izDelivery = IzDeliveryEnum.NO.value;
        }else {
            izDelivery = IzDeliveryEnum.YES.value;
        }
        oneTouch.setCustomerId(customerId);
        oneTouch.setStoreId(storeId);
        oneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        oneTouch.setOutOrderNumber(data.getOrderId());
        oneTouch.setPickUpNumber(data.getDay_seq());
        // The full address, separators included, is stored on the row; the detail view later shows
        // only its first segment.
        oneTouch.setAddress(data.getRecipient_address());
        oneTouch.setOrderTime(data.getCreate_time());
        // The expected delivery time is set only when the order carries one, and stays unset
        // otherwise.
        if(null != data.getDelivery_time()){
            oneTouch.setExpectedDeliveryTime(data.getDelivery_time());
        }
        // The whole parsed payload is kept as JSON, because ticket printing, dispatch and the
        // detail view each read their fields back from this column.
        oneTouch.setReceiveData(JSON.toJSONString(data));
        oneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        oneTouch.setOrderSource(orderSourceEnum.value);
        oneTouch.setIzDelivery(izDelivery);
        oneTouch.setCreateTime(new Date());
        oneTouch.setReceiveTime(new Date());
        oneTouch.setUpdateTime(new Date());

        // The row is saved before any printing or notice, so a failure in those later steps does
        // not lose the order.
        orderOneTouchService.save(oneTouch);

        log.info("【熊猫抓单】新订单入库成功");

        // The customer ticket comes from the factory instance for MEITUAN_WAIMAI_SPIDER and is
        // tagged with the external order number; any exception is logged and the method goes on.
        try{
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();
            PrinterTemplate template = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_SPIDER).convertPrintTicket(oneTouch);
            customerPrinterCommand.setStoreId(storeId);
            customerPrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CUSTOMER_INVOICE);
            customerPrinterCommand.setPrinterTemplate(template);
            customerPrinterCommand.setOriginId(oneTouch.getOutOrderNumber());
            iDeviceService.print(customerPrinterCommand);
        }catch (Exception e){
            log.error("【熊猫抓单】新订单打印失败，原因：{}", e);
        }

        // The map keys are column names for listByMap; an empty result means the store has no send
        // settings at all.
        Map<String, Object> settingMap = new HashMap<>();
        settingMap.put("customer_id", customerId);
        settingMap.put("store_id", storeId);
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);
        if(CollectionUtils.isEmpty(oneTouchSendSettings)){

            // 说明未设置规则，只做语音播报
            try{
                DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
                deviceBroadcastCommand.setBroadcastTypeEnum(AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER);
                deviceBroadcastCommand.setStoreId(storeId);
                deviceBroadcastCommand.setOriginId(oneTouch.getOutOrderNumber());
                iDeviceService.audioBroadcast(deviceBroadcastCommand);
            }catch (Exception e){
                log.error("【熊猫抓单】新订单播报失败，原因：{}", e);
            }
        }else {
            //说明设置规则
            jPushUtil.send(customerId, storeId, AudioBroadcastTypeEnum.AUTOMATIC_RECEIVE_ORDER, "");

            try{
                DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
                PrinterTemplate printerTemplate = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_SPIDER).convertPrintTicket(oneTouch);
                devicePrinterCommand.setStoreId(storeId);
                devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.KITCHEN_INVOICE);
                devicePrinterCommand.setPrinterTemplate(printerTemplate);
                iDeviceService.print(devicePrinterCommand);
            }catch (Exception e){
                log.error("【熊猫抓单】打印失败，原因：{}", e);
            }

            //配送情况
            if("到店自取".equals(split[0])){
                //自取不需要走配送规则
                return;
            }

            // Only the first settings row is read; if it has IzAutoSend NO the method returns.
            OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
            if(IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())){
                return;
            }
            // The method ends with this log line and does not call sendOrder.
            log.info("===========【熊猫抓单】自动发单中=============");
        }
    }

    @Override
    public String getBindUrl(DeliveryDemandPlatformBindCommand deliveryDemandPlatformBindCommand) {
        return null;
    }

    @Override
    public String getUnBindUrl(DeliveryDemandPlatformUnBindCommand deliveryDemandPlatformUnBindCommand) {
        return null;
    }

    /**
     * Publishes the bind callback and returns at once; the row update is done by bindStoreEvent,
     * which parses the same message field.
     */
    @Override
    public Object bindStore(StoreBindEventCommand storeBindEventCommand) {
        storeBindEventProducer.send("TOPIC_DELIVERY_DEMAND","TAGS_BIND_STORE",storeBindEventCommand);
        return SUCCESS;
    }

    @Override
    public Object unBindStore(StoreUnBindEventCommand storeUnBindEventCommand) {
        return null;
    }

    @Override
    public Object orderSuccess(OrderSuccessCommand orderSuccessCommand) {
        return null;
    }

    @Override
    public Object waiMaiConfirmOrder(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {
        return null;
    }

    @Override
    public void confirmOrder(ConfirmOrderCommand confirmOrderCommand) {

    }

    @Override
    public void sendOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule) {
        // Dispatches a stored order. It builds a SaveOneTouchOrderCommand from the order JSON, the
        // store and the send rule, submits it to customerOrderService, then stores the returned
        // delivery number with the send time and moves the row to STATUS_2.
        PandaGraspData data = JSONObject.parseObject(orderOneTouch.getReceiveData(), PandaGraspData.class);

        //配送商户信息
        Store store = storeService.getById(orderOneTouch.getStoreId());
        SaveOneTouchOrderCommand saveOneTouchOrderCommand = new SaveOneTouchOrderCommand();
        saveOneTouchOrderCommand.setModel(oneTouchSendRule.getModel());
        //一键发单账号，是属于配送所以和店铺绑定
        saveOneTouchOrderCommand.setCustomerId(store.getCustomerId());
        saveOneTouchOrderCommand.setOutOrderId(orderOneTouch.getOutOrderNumber());
        Date appointmentTime;
        // Without a planned delivery time, pickup is now plus afterOrderSend minutes; with one, it
        // is that time minus beforeOrderAppointment minutes. For example, delivery at 12:30 with a
        // 20-minute lead gives 12:10.
        if (data.getDelivery_time() == null) {
            Date nowDate = new Date();
            appointmentTime = DateUtils.addMinutes(nowDate, oneTouchSendRule.getAfterOrderSend());
        } else {
            Date planTime = data.getDelivery_time();
            appointmentTime = DateUtils.addMinutes(planTime, -oneTouchSendRule.getBeforeOrderAppointment());
        }
        saveOneTouchOrderCommand.setAppointmentTime(appointmentTime);
        saveOneTouchOrderCommand.setGoodsTypeId(store.getItemInfoId());
        saveOneTouchOrderCommand.setWeight(0);
        String caution = data.getRemark();
        // A recipient phone with one underscore splits into two parts; this case is treated as a
        // masked number whose privacy text must be cut out of the remark.
        String[] strings = data.getRecipient_phone().split("_");
        String note;
        if (strings.length == 2) {
            //包含****
            int startIndex = caution.lastIndexOf("收餐人隐私号");
            int endIndex = caution.lastIndexOf("****");
            String substring = caution.substring(startIndex, endIndex + 8);
            note = caution.replace(substring, "");
        } else {
            note = caution;
        }
        saveOneTouchOrderCommand.setRemark(note);
        // storeId and customer id both come from the same store record loaded above.
        saveOneTouchOrderCommand.setStoreId(store.getId());
        saveOneTouchOrderCommand.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        saveOneTouchOrderCommand.setPickUpNumber(data.getDay_seq());
        //商家发货地址
        saveOneTouchOrderCommand.setSendAddressInfo(new CustomerAddress(store.getLongitude(), store.getLatitude(), store.getCode(),
                store.getPosition(), store.getHouseNum(), store.getContactName(), store.getContactPhone()));
        //收货地址
        LocationVO location = AutoNaviMapApi.getLocation(String.valueOf(data.getLongitude()), data.getLatitude());

        // The region-code argument receives the first "@#" segment of recipient_address, and the
        // phone's underscore becomes "#", for example "1000_22" becomes "1000#22".
        saveOneTouchOrderCommand.setReceiveAddressInfo(new CustomerAddress(data.getLongitude(), data.getLatitude(),
                data.getRecipient_address().split("@#")[0], location.getAddress(), "", data.getRecipient_name(), data.getRecipient_phone().replace("_","#")));

        log.info("=========================【熊猫抓单】开始调用下单接口={}", saveOneTouchOrderCommand);
        // The status change and the delivery number are written only after saveOneTouchOrder
        // returns; if it throws, the row keeps its previous status.
        String deliveryNumber = customerOrderService.saveOneTouchOrder(saveOneTouchOrderCommand);
        //更新订单表的状态
        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(deliveryNumber);
        orderOneTouch.setUpdateTime(new Date());
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);
        orderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch) {
        // Builds a print ticket from the stored order JSON and the row's own times and delivery
        // flag. It works out the phone lines and the last four digits, strips privacy text from
        // the remark, and groups items by basket. It also sums box fees and turns discount entries
        // into amounts.
        log.info("======================【熊猫抓单】开始转换小票格式=参数{}", orderOneTouch.getReceiveData());
        PandaGraspData data = JSONObject.parseObject(orderOneTouch.getReceiveData(), PandaGraspData.class);
        PrinterTemplate printerTemplate = new PrinterTemplate();

        printerTemplate.setPickUpCode(data.getDay_seq());
        // The ticket title is fixed and does not depend on the order's data.
        printerTemplate.setTitle("美团");
        Store store = storeService.getById(orderOneTouch.getStoreId());
        printerTemplate.setStoreName(store.getStoreName());
        // The delivery flag, order time and planned time come from the row rather than from the
        // JSON, so they show what execReceiveOrderEvent stored.
        printerTemplate.setIzDelivery(orderOneTouch.getIzDelivery());
        printerTemplate.setCreateTime(orderOneTouch.getOrderTime());
        printerTemplate.setPlanTime(orderOneTouch.getExpectedDeliveryTime());

        String caution = data.getRemark();
        List<String> backPhoneList = new ArrayList<>();
        String lastPhone;
        String note;
        // Two parts separated by an underscore mean a masked number with an extension; one part
        // means a plain number.
        String[] strings = data.getRecipient_phone().split("_");
        if (strings.length == 2) {
            //包含****
            int markerIndex = caution.lastIndexOf("****");
            // The last four digits are the four characters right after the last "****" in the
            // remark; for example "...138****5678" gives "5678".
            lastPhone = caution.substring(markerIndex + 4, markerIndex +8);
            // The first phone line joins both parts with "#", for example "1000_22" shows as
            // "1000#22".
            backPhoneList.add("虚拟号码1："+ strings[0] + "#" + strings[1]);
            //如果回拨号码不为空新增
            if (!ObjectUtils.isEmpty(data.getBack_recipient_phone())) {
                String recipientPhone = data.getBack_recipient_phone();
                String replace = recipientPhone.replace("_", "#");
                ArrayList<String> stringList = new ArrayList<>();
                stringList.add(replace);
                int count = 2;
                for (String backPhoneStr : stringList) {
                    String[] backPhone = backPhoneStr.split("#");
                    backPhoneList.add("虚拟号码" + count +"："+ backPhone[0] + "#" + backPhone[1]);
                    count++;
                }
            }
            int startIndex = caution.lastIndexOf("收餐人隐私号");
            int endIndex = caution.lastIndexOf("****");
            String substring = caution.substring(startIndex, endIndex + 8);
            note = caution.replace(substring, "");
        } else {
            // For a plain number the last four characters are shown, for example "13912345678"
            // gives "5678", so the number needs at least four characters.
            lastPhone = strings[0].substring(strings[0].length() -4);
            backPhoneList.add("联系号码："+strings[0]);
            note = caution;
        }
        printerTemplate.setRemarks(note);

        // details is stored as nested JSON text. The payload is serialised again as a map of
        // strings, details is parsed into a map, and its rows entry is parsed into the item list.
        // Here details must be present, whereas transOrderOneTouchInfo accepts it missing.
        String dataStr = JSON.toJSONString(data);
        Map<String, String> dataMap = JSONObject.parseObject(dataStr, new TypeReference<Map<String, String>>() {
        });
        String details = dataMap.get("details");
        Map<String, String> detailsMap = JSONObject.parseObject(details, new TypeReference<Map<String, String>>() {
        });
        String rows = detailsMap.get("rows");
        JSONArray jsonArray = JSON.parseArray(rows);
        List<PandaGraspDetail> detailList = JSONObject.parseArray(jsonArray.toJSONString(), PandaGraspDetail.class);

        //详情设置餐品
        printerTemplate.setPocketList(transGoods(detailList));

        //计算餐盒费用
        BigDecimal packageFee = BigDecimal.ZERO;
        // Box counts round up per item and the price is multiplied by that count: boxNum 0.5 with
        // boxPrice 1.5 gives ceil 1, which is 1.50, and boxNum 0 adds nothing.
        for (PandaGraspDetail detail : detailList) {
            //先向上取整，如果大于一个盒子一个盒子算，如果是0就算没有盒子
            double valueofIn = Math.ceil(detail.getBoxNum().floatValue());
            BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(detail.getBoxPrice())).multiply(BigDecimal.valueOf(valueofIn)).setScale(2);
            packageFee = packageFee.add(bigDecimal2);
            System.out.println(packageFee);
        }
        printerTemplate.setRecipientAddress(data.getRecipient_address());
        printerTemplate.setPackingFee(packageFee);
        // shipping_fee and total are numeric strings converted through Double before becoming
        // BigDecimal.
        printerTemplate.setPickUpFee(BigDecimal.valueOf(Double.valueOf(data.getShipping_fee())));
        printerTemplate.setPaidAmount(BigDecimal.valueOf(Double.valueOf(data.getTotal())));

        //顾客信息
        printerTemplate.setCustomerName(data.getRecipient_name());
        printerTemplate.setLastPhone(lastPhone);
        //设置优惠信息
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        // discounts is a JSON array string; entries without a type are skipped.
        List<PandaGraspDiscounts> pandaGraspDiscountsList = JSONArray.parseArray(data.getDiscounts(), PandaGraspDiscounts.class);
        if(!CollectionUtils.isEmpty(pandaGraspDiscountsList)){
            pandaGraspDiscountsList.forEach(pandaGraspDiscount -> {
                if(ObjectUtils.isEmpty(pandaGraspDiscount.getType())){
                    return;
                }
                PrinterTemplate printerTemplate1 = new PrinterTemplate();
                // Discount is an inner class and needs an outer instance, so a throwaway
                // PrinterTemplate is created for each entry.
                PrinterTemplate.Discount discount = printerTemplate1.new Discount();
                discount.setDescribe(pandaGraspDiscount.getType());
                String info = pandaGraspDiscount.getInfo();
                log.info("==== info {} ====",info);
                // The amount is the info text with "-￥" removed, for example "-￥3.5" gives 3.5;
                // blank text gives zero, and any other text must parse as a number.
                String amount = info.replace("-￥", "");
                if(StringUtils.isEmpty(amount)){
                    discount.setAmount(BigDecimal.ZERO);
                }else{
                    discount.setAmount(new BigDecimal(amount));
                }
                discountList.add(discount);
            });
        }

        printerTemplate.setDiscountList(discountList);

        printerTemplate.setPhoneList(backPhoneList);

        return printerTemplate;
    }

    @Override
    public Object receiveOrder(ReceiveOrderEventCommand receiveOrderEventCommand) {
        // Publishes the pushed order and returns at once; parsing and storage happen in
        // execReceiveOrderEvent, which reads the same message field.
        receiveOrderProducer.send("TOPIC_DELIVERY_DEMAND","TAGS_RECEIVE_ORDER",receiveOrderEventCommand);
        return SUCCESS;
    }

    @Override
    public Object cancelOrder(CancelOrderEventCommand cancelOrderEventCommand) {
        return null;
    }

    @Override
    public void execWaiMaiConfirmOrderEvent(WaiMaiConfirmOrderCommand waiMaiConfirmOrderCommand) {

    }

    @Override
    public void bindStoreEvent(StoreBindEventCommand storeBindEventCommand) {
        // Confirms a binding. It parses the epid from the message and marks the newest row with
        // that epid, this platform id and source GRASP_ORDER or GRASP_CLOUD as bound. It expects
        // such a row to exist.
        PandaGraspBody pandaGraspBody = JSONObject.parseObject(storeBindEventCommand.getMessage(), PandaGraspBody.class);
        String epid = pandaGraspBody.getEpid();
        LambdaQueryWrapper<CustomerBoundDeliveryDemandPlatform> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getParams, epid);
        queryWrapper.eq(CustomerBoundDeliveryDemandPlatform::getDeliveryDemandPlatformId, DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        List<Integer> sourceList = new ArrayList<>();
        sourceList.add(OrderSourceEnum.GRASP_ORDER.value);
        sourceList.add(OrderSourceEnum.GRASP_CLOUD.value);
        // Both grasp sources are accepted, so the confirmation applies whichever flow created the
        // row.
        queryWrapper.in(CustomerBoundDeliveryDemandPlatform::getOrderSource, sourceList);
        queryWrapper.orderByDesc(CustomerBoundDeliveryDemandPlatform::getUpdateTime);
        queryWrapper.last("limit 1");
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.getOne(queryWrapper);
        customerBoundDeliveryDemandPlatform.setIzBound(IzBoundEnum.YES.value);
        customerBoundDeliveryDemandPlatform.setUpdateTime(new Date());
        customerBoundDeliveryDemandPlatformService.updateById(customerBoundDeliveryDemandPlatform);
    }

    @Override
    public void unBindStoreEvent(StoreUnBindEventCommand storeUnBindEventCommand) {

    }

    /**
     * 骑手转单
     */
    @Override
    public void riderTransferOrder(RiderTransferOrderCommand riderTransferOrderCommand) {
        //查询订单详情
        LambdaQueryWrapper<OrderOneTouch> queryWrapper = new LambdaQueryWrapper<>();
        // Looks rows up by delivery order number and uses the first one returned. Only a row in
        // STATUS_2 gets the rider's name, phone and distance from findRiderLocationInfo; any other
        // status is logged and left unchanged.
        queryWrapper.eq(OrderOneTouch::getDeliveryOrderNumber, riderTransferOrderCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouchList = orderOneTouchService.list(queryWrapper);

        if (CollectionUtils.isEmpty(orderOneTouchList)) {
            log.error("不存在该订单，外卖订单号：" + riderTransferOrderCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouchList.get(0);

        if (!OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())) {
            log.error("该订单状态不是配送中，不能操作");
            return;
        }

        FindRiderLocationInfoVO findRiderLocationInfoVO = customerOrderService.findRiderLocationInfo(orderOneTouch.getDeliveryOrderNumber());

        orderOneTouch.setDispatcherName(findRiderLocationInfoVO.getDeliveryName());
        orderOneTouch.setDispatcherPhone(findRiderLocationInfoVO.getDeliveryPhone());
        // The distance arrives as a string and is parsed as an Integer, so "350" becomes 350 and
        // it must be a whole number.
        orderOneTouch.setDistance(Integer.valueOf(findRiderLocationInfoVO.getDistance()));
        orderOneTouch.setUpdateTime(new Date());
        orderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void execCancelOrderEvent(CancelOrderEventCommand cancelOrderEventCommand) {

    }

    /**
     * *接单
     * @param orderSuccessCommand
     */
    @Override
    public void execOrderSuccessEvent(OrderSuccessCommand orderSuccessCommand) {

    }

    @Override
    public void execCancelSendOrderEvent(CancelSendOrderEventCommand cancelSendOrderEventCommand) {
        //1.查询
        LambdaQueryWrapper<OrderOneTouch> queryWrapper = new LambdaQueryWrapper<>();
        // When a dispatch is cancelled, a row in STATUS_4 is left untouched; any other status
        // returns to STATUS_1, the status a newly received order gets. The delivery order number
        // stays on the row.
        queryWrapper.eq(OrderOneTouch::getDeliveryOrderNumber, cancelSendOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouchList = orderOneTouchService.list(queryWrapper);

        if (CollectionUtils.isEmpty(orderOneTouchList)) {
            log.error("【熊猫抓单】无此外卖订单,外卖订单号：{}", cancelSendOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        //2.已经被取消的订单不再处理
        OrderOneTouch orderOneTouch = orderOneTouchList.get(0);
        if (OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())) {
            log.info("【熊猫抓单】订单已经被取消，不需要再次取消");
            return;
        }
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setUpdateTime(new Date());
        orderOneTouchService.updateById(orderOneTouch);

    }

    @Override
    public void execDoneOrderEvent(DoneOrderEventCommand doneOrderEventCommand) {
        //1.查询
        LambdaQueryWrapper<OrderOneTouch> queryWrapper = new LambdaQueryWrapper<>();
        // Marks the first row with this delivery order number as STATUS_3 and stamps its end time,
        // whatever its current status.
        queryWrapper.eq(OrderOneTouch::getDeliveryOrderNumber, doneOrderEventCommand.getDeliveryOrderNumber());
        List<OrderOneTouch> orderOneTouchList = orderOneTouchService.list(queryWrapper);

        if (CollectionUtils.isEmpty(orderOneTouchList)) {
            log.error("【熊猫抓单】无此外卖订单,外卖订单号：{}", doneOrderEventCommand.getDeliveryOrderNumber());
            return;
        }
        OrderOneTouch orderOneTouch = orderOneTouchList.get(0);
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        orderOneTouchService.updateById(orderOneTouch);
    }

    @Override
    public void execDeliveryOrderEvent(DeliveryOrderEventCommand deliveryOrderEventCommand) {

    }

    @Override
    public void execDispatcherLocationEvent(DispatcherLocationCommand dispatcherLocationCommand) {

    }

    /**
     * 订单详情页转换
     */
    @Override
    public OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO vo) {
        //熊猫的数据类型
        PandaGraspData data = JSONObject.parseObject(vo.getReceiveData(), PandaGraspData.class);
        // Builds the detail view for one stored order. It parses the stored JSON for the address,
        // phone, remark, items and prices, and takes the sender details from the store. It
        // geocodes both ends and computes the expected pickup time with the store's first send
        // rule.
        OrderOneTouchBaseVO baseVO = new OrderOneTouchBaseVO();

        baseVO.setPlatformName(vo.getPlatformName());
        baseVO.setDeliveryDemandPlatform(vo.getDeliveryDemandPlatformId());
        baseVO.setStoreName(vo.getStoreName());
        baseVO.setPickUpNumber(vo.getPickUpNumber());
        // Only the part of recipient_address before the first "@#" is shown.
        baseVO.setRecipientAddress(data.getRecipient_address().split("@#")[0]);
        baseVO.setRecipientName(data.getRecipient_name());
        List<String> phoneList = new ArrayList<>();
        // The phone list holds a single entry, with its underscore turned into "#".
        phoneList.add(data.getRecipient_phone().replace("_","#"));
        baseVO.setRecipientPhone(phoneList);
        String caution = data.getRemark();

        String note;
        String[] strings = data.getRecipient_phone().split("_");
        // The same remark trimming as in sendOrder: text from the last marker literal to four
        // characters past the last "****" is cut out when the phone has two parts.
        if (strings.length == 2) {
            //包含****
            int startIndex = caution.lastIndexOf("收餐人隐私号");
            int endIndex = caution.lastIndexOf("****");
            String substring = caution.substring(startIndex, endIndex + 8);
            note = caution.replace(substring, "");
        } else {
            note = caution;
        }

        baseVO.setDesc(note);
        //餐详转换
        String dataStr = JSON.toJSONString(data);
        Map<String, String> dataMap = JSONObject.parseObject(dataStr, new TypeReference<Map<String, String>>() {
        });
        String details = dataMap.get("details");
        Map<String, String> detailsMap = JSONObject.parseObject(details, new TypeReference<Map<String, String>>() {
        });
        // A payload without details gives an empty basket list instead of failing.
        if (detailsMap != null) {
            String rows = detailsMap.get("rows");
            JSONArray jsonArray = JSON.parseArray(rows);
            List<PandaGraspDetail> detailList = JSONObject.parseArray(jsonArray.toJSONString(), PandaGraspDetail.class);
            List<CartGroups> cartGroupsList = transGoods(detailList);
            baseVO.setCartGroupsList(cartGroupsList);
        } else {
            List<CartGroups> cartGroupsList = new ArrayList<>();
            baseVO.setCartGroupsList(cartGroupsList);
        }
        // original_price and total must be numeric strings, because they go through
        // Double.parseDouble.
        baseVO.setOriginalPrice(BigDecimal.valueOf(Double.parseDouble(data.getOriginal_price())));
        baseVO.setTotalPrice(BigDecimal.valueOf(Double.parseDouble(data.getTotal())));

        // Each time is copied as epoch milliseconds only when present, and stays unset otherwise.
        if (!ObjectUtils.isEmpty(vo.getOrderTime())) {
            baseVO.setOrderTime(vo.getOrderTime().getTime());
        }

        if (!ObjectUtils.isEmpty(vo.getReceiveTime())) {
            baseVO.setReceiveTime(vo.getReceiveTime().getTime());
        }

        if (!ObjectUtils.isEmpty(vo.getSendTime())) {
            baseVO.setSendTime(vo.getSendTime().getTime());
        }

        if (!ObjectUtils.isEmpty(vo.getExpectedDeliveryTime())) {
            baseVO.setExpectedDeliveryTime(vo.getExpectedDeliveryTime().getTime());
        }

        if (!ObjectUtils.isEmpty(vo.getEndTime())) {
            baseVO.setEndTime(vo.getEndTime().getTime());
        }
        baseVO.setStatus(vo.getStatus());
        baseVO.setId(vo.getId());
        // The platform image comes from the platform record whose id the order row carries.
        DeliveryDemandPlatform deliveryDemandPlatform = iDeliveryDemandPlatformService.getById(vo.getDeliveryDemandPlatformId());

        baseVO.setImage(deliveryDemandPlatform.getImage());
        baseVO.setIzDelivery(vo.getIzDelivery());
        // ----------------------------------------------发货人信息转换
        Store store = iStoreService.getById(vo.getStoreId());
        AddressQuery sendAddress = new AddressQuery();
        sendAddress.setLongitude(store.getLongitude());
        sendAddress.setLatitude(store.getLatitude());
        sendAddress.setCode(store.getCode());
        baseVO.setSendAddressQuery(sendAddress);

        // ----------------------------------------------收货人信息转换
        if (IzDeliveryEnum.YES.value.equals(vo.getIzDelivery())) {
            AddressQuery shippingAddress = new AddressQuery();
            shippingAddress.setLongitude(String.valueOf(data.getLongitude()));
            shippingAddress.setLatitude(String.valueOf(data.getLatitude()));
            LocationVO location = AutoNaviMapApi.getLocation(String.valueOf(data.getLongitude()), String.valueOf(data.getLatitude()));
            // 高德区域编码转本地区域编码
            String localCodeByGaoDeCode = iLbsRegionService.getLocalCodeByGaoDeCode(location.getAdcode());
            shippingAddress.setCode(localCodeByGaoDeCode);
            baseVO.setShippingAddressQuery(shippingAddress);
            baseVO.setReceiverCityName(location.getCity());
        }
        baseVO.setSendName(store.getContactName());

        baseVO.setCustomerId(store.getCustomerId());
        baseVO.setStoreId(store.getId());
        baseVO.setSendAddress(store.getPosition());
        baseVO.setSendHouseNum(store.getHouseNum());
        baseVO.setSendPhone(store.getContactPhone());
        //餐品类型(用商户信息的，这个没有)
        baseVO.setCategoryId(store.getItemInfoId());
        //重量(0)
        baseVO.setGoodsWeight(0);

        // The first settings row's sendRule JSON supplies the lead times; with no settings both
        // are 0. For example, no delivery time and no settings gives now, and delivery at 12:30
        // with beforeOrderAppointment 15 gives 12:15.
        Map<String, Object> settingMap = new HashMap<>();
        settingMap.put("customer_id", store.getCustomerId());
        settingMap.put("store_id", store.getId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);

        Date appointmentTime;
        if (null == data.getDelivery_time()) {

            int afterOrderSend = 0;
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                afterOrderSend = oneTouchSendRule.getAfterOrderSend();
            }
            Date nowDate = new Date();

            appointmentTime = DateUtils.addMinutes(nowDate, afterOrderSend);
        } else {

            int beforeOrderAppointment = 0;
            if (!CollectionUtils.isEmpty(oneTouchSendSettings)) {
                OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
                OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
                beforeOrderAppointment = oneTouchSendRule.getBeforeOrderAppointment();
            }

            Date planTime = data.getDelivery_time();
            appointmentTime = DateUtils.addMinutes(planTime, -beforeOrderAppointment);
        }
        baseVO.setExpectedPickupTime(appointmentTime.getTime());
        //tip
        baseVO.setTipAmount(BigDecimal.ZERO);
        // The sender city comes from reverse geocoding the store's own coordinates.
        LocationVO sendLocation = AutoNaviMapApi.getLocation(store.getLongitude(), store.getLatitude());
        baseVO.setSendCityName(sendLocation.getCity());
        baseVO.setOutOrderNumber(vo.getOutOrderNumber());
        return baseVO;
    }

    @Override
    public List<Dish> queryDishByPlat(QueryDishCommand command) {
        return null;
    }

    //清单转换
    private List<CartGroups> transGoods(List<PandaGraspDetail> detailList) {
        // Groups items by cartId into one basket each and returns an empty list for a null or
        // empty input.
        List<CartGroups> cartGroupsList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(detailList)){
            //根据篮子分类
            Map<Integer, List<PandaGraspDetail>> listMap = detailList.stream().collect(Collectors.groupingBy(PandaGraspDetail::getCartId));
            for (Integer cartId : listMap.keySet()) {
                CartGroups cartGroups = new CartGroups();
                // Basket names count from one: cartId 0 becomes "1" followed by the fixed suffix.
                cartGroups.setName(String.valueOf(cartId + 1) + "号篮子");
                List<GoodsDetail> goodsDetails = new ArrayList<>();
                listMap.get(cartId).forEach(detail -> {
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setName(detail.getFoodName());
                    goodsDetail.setNum(detail.getQuantity());
                    // The price goes through String.valueOf so the decimal keeps its printed form,
                    // for example 0.1 stays 0.1 rather than a long binary expansion.
                    goodsDetail.setPrice(new BigDecimal(String.valueOf(detail.getPrice())));
                    //规格
                    String spec = detail.getSpec();
                    // A non-empty spec becomes a one-element list; an empty spec gives an empty
                    // list.
                    List<String> specs = new ArrayList<>();
                    if (!StringUtils.isEmpty(spec)) {
                        specs.add(spec);
                    }
                    goodsDetail.setSpecs(specs);
                    //属性  逗号分隔
                    String foodProperty = detail.getFoodProperty();
                    List<String> foodPropertys = new ArrayList<>();
                    if (!StringUtils.isEmpty(foodProperty)) {
                        // Properties are split on commas, so "a,b" gives [a, b]. Arrays.asList
                        // returns a fixed-size list.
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
     * Always inserts a new binding row and never updates an existing one. It stores the epid in
     * params along with the mobile and the platform id MEITUAN_WAIMAI_API.
     */
    private void savePanda(Long customerId, Long storeId, OrderSourceEnum orderSourceEnum, String epid, String phone) {
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = new CustomerBoundDeliveryDemandPlatform();
        customerBoundDeliveryDemandPlatform.setCustomerId(customerId);
        customerBoundDeliveryDemandPlatform.setStoreId(storeId);
        customerBoundDeliveryDemandPlatform.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value);
        customerBoundDeliveryDemandPlatform.setOrderSource(orderSourceEnum.value);
        customerBoundDeliveryDemandPlatform.setIzBound(IzBoundEnum.YES.value);
        customerBoundDeliveryDemandPlatform.setParams(epid);
        customerBoundDeliveryDemandPlatform.setUpdateTime(new Date());
        customerBoundDeliveryDemandPlatform.setMobile(phone);
        // GRASP_CLOUD rows start unbound and become bound only through bindStoreEvent; rows for
        // other sources start bound.
        if(OrderSourceEnum.GRASP_CLOUD.equals(orderSourceEnum)){
            customerBoundDeliveryDemandPlatform.setIzBound(IzBoundEnum.NO.value);
        }
        customerBoundDeliveryDemandPlatformService.save(customerBoundDeliveryDemandPlatform);
    }
}
