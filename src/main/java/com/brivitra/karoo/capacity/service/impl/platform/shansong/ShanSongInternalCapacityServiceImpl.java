/*
 * Adapts the shared capacity-service hooks to one delivery platform's open API, turning internal
 * commands into signed HTTP calls and platform replies into the internal view objects. Nearly
 * every method follows the same path: fill a platform data object, get an access token from
 * TokenUtil through a TokenInfo built from the refresh-token URL, the Redis helper, the ISV
 * credentials and sometimes the command's own-capacity parameter, then sign and post the request.
 * The exceptions are the local store-status mapping, the auth-URL builder, the code-for-token
 * exchange and the stub hooks. Coordinates are converted with LngLonUtil on the way out and back,
 * and money is converted with AmountUtil. Order creation needs two calls in sequence: a
 * calculation whose returned order number is then passed to the place call.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.capacity.command.IPaoTuiBindCommand;
import com.brivitra.karoo.capacity.command.UUGetOpenIdCommand;
import com.brivitra.karoo.capacity.command.inter.InterAdditionCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCancelOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterCapacityCreateOrUpdateStoreCommand;
import com.brivitra.karoo.capacity.command.inter.InterCreateOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterFindRiderLocationCommand;
import com.brivitra.karoo.capacity.command.inter.InterFinishOrderCommand;
import com.brivitra.karoo.capacity.command.inter.InterRefreshCapacityOrderStatusCommand;
import com.brivitra.karoo.capacity.command.inter.InterValuationCommand;
import com.brivitra.karoo.capacity.command.inter.InternalDaDaAgreeCancelOrderCommand;
import com.brivitra.karoo.capacity.entity.CapacityStore;
import com.brivitra.karoo.capacity.service.impl.platform.AbstractInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.constants.OrderingSourceTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.constants.ShanSongIsAppointTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.constants.TravelWayEnum;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.AbortOrderData;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.AbortOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.AdditionData;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.AdditionRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.CourierInfoData;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.CourierInfoRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.GetAccessTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.GetUserAcctountRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.OrderCalculateData;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.OrderCalculateRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.OrderPlaceData;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.OrderPlaceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.ReceiverList;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.RefreshOrderInfoData;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.RefreshOrderInfoRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.Sender;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.State;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.StoreOperationData;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.StoreOperationRequest;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.request.TokenInfo;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.AbortOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.CourierResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.DeliveryProcessTrail;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.FeeInfo;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.OrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.RefreshOrderInfoResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.Response;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.TokenResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.response.UserAccountResponse;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.util.DateUtil;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.util.HttpUtil;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.util.NewSignUtil;
import com.brivitra.karoo.capacity.service.impl.platform.shansong.util.TokenUtil;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityValuationVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.CapacityRiderTypeEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.system.util.LngLonUtil;
import com.brivitra.karoo.util.AmountUtil;
import com.brivitra.karoo.util.SequenceGenerator;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.DesUtils;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service. ShanSongIsv is the credential type the abstract parent passes to
 * every hook, and parseIsvByPlat builds it from the stored capacity JSON.
 */
@Service
public class ShanSongInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<ShanSongIsv> {

    private static final Logger log = LoggerFactory.getLogger(ShanSongInternalCapacityServiceImpl.class);

    /**
     * Used for the area-name city override when saving stores, and handed to TokenUtil inside each
     * TokenInfo so that it can work with Redis.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Used only by valuationByPlat, which draws a fresh third-party order number for each price
     * quote.
     */
    @Autowired
    private SequenceGenerator sequenceGenerator;

    /**
     * Supplies the access token for every signed call. A null result makes the calling method skip
     * the request and return its default result.
     */
    @Autowired
    private TokenUtil tokenUtil;

    /**
     * 闪送接口域名
     */
    @Value("${capacity.host.shansong:}")
    public String host;

    /**
     * 闪送授权认证的HOST
     */
    @Value("${capacity.auth.shansong:}")
    private String shanSongAuthHost;

    /**
     * 授权回调使用的平台域名
     */
    @Value("${capacity.callback.url:}")
    private String callback;

    /**
     * Registers a store with the platform. The outcome goes into the returned view object and is
     * never thrown: any exception inside the try becomes a FAIL status carrying the exception
     * message. The platform's store id is read from the response data on success.
     */
    @Override
    public CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【新增门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        // The timestamp is in seconds and is used both in the signature and in the request body,
        // so the two carry the same value.
        String timeStamp = DateUtil.currentSecond().toString();
        CapacityAddStoreVo capacityAddStoreVo = new CapacityAddStoreVo();
        capacityAddStoreVo.setStoreNo(command.getStoreNo());
        StoreOperationRequest request = new StoreOperationRequest();
        StoreOperationData data = new StoreOperationData();
        // The command holds GCJ-02 coordinates and the conversion passes latitude first. Element 0
        // of the result is used as latitude and element 1 as longitude, so the order of the
        // arguments must stay matched to the order of the reads. A latitude or longitude that is
        // not numeric throws NumberFormatException here, before the try block.
        double[] location = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getLatitude()),Double.parseDouble(command.getLongitude()));
        String latitude = Double.toString(location[0]);
        String longitude  = Double.toString(location[1]);
        data.setStoreName(command.getStoreName());
        data.setAddress(command.getAddress());
        // The detail line is always a single dot. The real address goes in the address field
        // above.
        data.setAddressDetail(".");
        data.setLatitude(latitude);
        data.setLongitude(longitude);
        data.setGoodType(command.getCategory());
        data.setPhone(command.getContactPhone());
        String cityName = command.getCityName();
        // A Redis entry keyed by the area name, when present, replaces the command's city name.
        // For example, if the key for a district holds a city string, that string is sent instead
        // of command.getCityName(). Unlike the update path, no special prefecture mapping is
        // applied here.
        Object o = redisUtil.get("CAPACITY:CREATE:STORE:SHANSONG:AREA:" + command.getAreaName());
        if (null != o){
            cityName = o.toString();
        }
        data.setCityName(cityName);
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        // The token is fetched outside the try block, so an exception thrown by TokenUtil reaches
        // the caller instead of becoming a FAIL result.
        Object accessToken = tokenUtil.getToken(tokenInfo);
       try {
           if (null != accessToken){
               request.setAccessToken(accessToken.toString());
               // The signature is computed over the data object after all its fields are set,
               // together with the token, timestamp and ISV. The same object is then serialized
               // into the data field, so both describe the same values.
               String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
               request.setSign(sign);
               request.setData(JSON.toJSONString(data));
               request.setClientId(isv.getClientId());
               request.setTimestamp(timeStamp);
               log.info("【闪送】-【新增门店】-【平台】-【请求报文】：{}",JSON.toJSONString(request));
               Response response = HttpUtil.post(host + "/openapi/developer/v5/storeOperation", request);
               log.info("【闪送】-【新增门店】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
               if (null != response){
                   // Only status 200 counts as success. Any other status gives FAIL with the
                   // platform's message. The store id is taken with toString on the response data.
                   if (response.getStatus().equals(200)){
                       capacityAddStoreVo.setPlatStoreNo(response.getData().toString());
                       capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
                   } else {
                       capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                       capacityAddStoreVo.setErrorMessage(response.getMsg());
                   }
               } else {
                   capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                   capacityAddStoreVo.setErrorMessage("系统异常，响应为空！");
               }
           } else{
               // A missing token is reported with the same message as an empty response, so the
               // two cases look alike in the result.
               capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
               capacityAddStoreVo.setErrorMessage("系统异常，响应为空！");
           }
       }catch (Exception e){
           log.error("【闪送】-【新增门店】-新增门店失败{}", e);
           capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
           capacityAddStoreVo.setErrorMessage(e.getMessage());
       }
        log.info("【闪送】-【新增门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityAddStoreVo));
        return capacityAddStoreVo;
    }

    /**
     * Updates an existing platform store. It is built like creation but also sends the platform
     * store number and operation type 2, and it starts from SUCCESS, switching to FAIL only on a
     * non-200 status, an empty response, a missing token or an exception.
     */
    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【更新门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityUpdateStoreVo capacityUpdateStoreVo = new CapacityUpdateStoreVo();
        // The default is success, so every failure branch below must set both the FAIL status and
        // a message.
        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
        StoreOperationRequest request = new StoreOperationRequest();
        StoreOperationData data = new StoreOperationData();
        double[] location = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getLatitude()),Double.parseDouble(command.getLongitude()));
        String latitude = Double.toString(location[0]);
        String longitude  = Double.toString(location[1]);
        data.setStoreName(command.getStoreName());
        data.setAddress(command.getAddress());
        data.setAddressDetail(".");
        data.setLatitude(latitude);
        data.setLongitude(longitude);
        data.setGoodType(command.getCategory());
        // The platform store id comes from the command. operationType 2 is set only on this path,
        // and creation leaves it unset.
        data.setStoreId(command.getPlatStoreNo());
        data.setOperationType(2);
        data.setPhone(command.getContactPhone());
        String cityName = command.getCityName();
        Object o = redisUtil.get("CAPACITY:CREATE:STORE:SHANSONG:AREA:" + command.getAreaName());
        if (null != o){
            cityName = o.toString();
        }
        //特殊
        if ("黔东南苗族侗族自治州".equals(cityName)){
            data.setCityName("凯里市");
        } else {
            data.setCityName(cityName);
        }
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        Object accessToken = tokenUtil.getToken(tokenInfo);
        try {
            if (null != accessToken){
                // Here the timestamp is taken inside the try block, just before signing, rather
                // than at the start of the method.
                String timeStamp = DateUtil.currentSecond().toString();
                request.setAccessToken(accessToken.toString());
                String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
                request.setSign(sign);
                request.setData(JSON.toJSONString(data));
                request.setClientId(isv.getClientId());
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【更新门店】-【平台】-【请求报文】：{}",JSON.toJSONString(request));
                Response response = HttpUtil.post(host + "/openapi/developer/v5/storeOperation", request);
                log.info("【闪送】-【更新门店】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
                if (null != response){
                    // Only a non-200 status changes the result, and success carries no data from
                    // the response.
                    if (!response.getStatus().equals(200)){
                        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                        capacityUpdateStoreVo.setErrorMessage(response.getMsg());
                    }
                } else {
                    capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                    capacityUpdateStoreVo.setErrorMessage("系统异常，响应为空！");
                }
            } else {
                capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                capacityUpdateStoreVo.setErrorMessage("系统异常，响应为空！");
            }
        }catch (Exception e){
            log.error("【闪送】-【更新门店】-新增门店失败{}", e);
            capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            capacityUpdateStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【闪送】-【更新门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityUpdateStoreVo));
        return capacityUpdateStoreVo;
    }

    /**
     * Makes no platform call and maps the locally stored store status code to the common enum: 0
     * gives CREATING, 1 SUCCESS, 2 FAIL and 3 UPDATE_FAIL. Any other code keeps the starting value
     * FAIL.
     */
    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, ShanSongIsv isv) {
        CapacityCommonStoreStatusEnum statusEnum = CapacityCommonStoreStatusEnum.FAIL;
        //按本地记录的门店状态映射
        switch (store.getCapacityStoreStatus()){
            case 0:
                statusEnum = CapacityCommonStoreStatusEnum.CREATING;
                break;
            case 1:
                statusEnum = CapacityCommonStoreStatusEnum.SUCCESS;
                break;
            case 2:
                statusEnum = CapacityCommonStoreStatusEnum.FAIL;
                break;
            case 3:
                statusEnum = CapacityCommonStoreStatusEnum.UPDATE_FAIL;
                break;
            default:break;
        }
        return statusEnum;
    }

    /**
     * Gets a price quote by calling the platform's order calculation with the same sender,
     * receiver, weight, tip and appointment data that order creation uses. A null token returns an
     * empty result with no totals. Any exception during the request or the reading of the reply is
     * rethrown as JeecgBootException.
     */
    @Override
    public InternalValuationResult valuationByPlat(InterValuationCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【订单计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String timeStamp = DateUtil.currentSecond().toString();
        InternalValuationResult valuationResult = new InternalValuationResult();
        OrderCalculateRequest request = new OrderCalculateRequest();
        OrderCalculateData data = new OrderCalculateData();
        //如果存在门店ID的话，先加上
        if(!StringUtils.isNotBlank(command.getOwnParam())){
            //自有运力信息为空，设置平台方StoreId
            if(StringUtils.isNotEmpty(command.getShopId())){//门店编码为空时不传
                data.setStoreId(Integer.parseInt(command.getShopId()));
            }
        }
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        // The own-capacity parameter goes into the token lookup, so own-capacity quotes can use a
        // different token from platform quotes.
        tokenInfo.setOwnParam(command.getOwnParam());
        Object accessToken = tokenUtil.getToken(tokenInfo);
        if (null != accessToken){
            request.setAccessToken(accessToken.toString());
            // Only the CAR rider type sets a travel way. Any other type, or null, leaves the field
            // unset.
            if (null != command.getRiderTypeEnum() && command.getRiderTypeEnum().equals(CapacityRiderTypeEnum.CAR)){
                data.setTravelWay(TravelWayEnum.CAR.value);
            }
            //特殊
            if ("黔东南苗族侗族自治州".equals(command.getSendCityName())){
                data.setCityName("凯里市");
            } else {
                data.setCityName(command.getSendCityName());
            }
            Sender sender = new Sender();
            sender.setFromAddress(command.getSendAddress());
            double[] location = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getSendLat()),Double.parseDouble(command.getSendLng()));
            String latitude = Double.toString(location[0]);
            String longitude  = Double.toString(location[1]);
            sender.setFromLatitude(latitude);
            sender.setFromLongitude(longitude);
            sender.setFromMobile(command.getSendPhone());
            sender.setFromSenderName(command.getSendName());
            data.setSender(sender);
            ReceiverList receiverList = new ReceiverList();
            // A new sequence number is drawn for each quote, so repeated quotes for the same order
            // send different order numbers. Order creation uses the command's own order number
            // instead.
            String thirdOrderNo = sequenceGenerator.getThirdOrderNo();
            receiverList.setOrderNo(thirdOrderNo);
            receiverList.setToReceiverName(command.getReceiverName());
            double[] receiverLocation = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getReceiverLat()),Double.parseDouble(command.getReceiverLng()));
            String receiverLatitude = Double.toString(receiverLocation[0]);
            String receiverLongitude  = Double.toString(receiverLocation[1]);
            receiverList.setToLatitude(receiverLatitude);
            receiverList.setToLongitude(receiverLongitude);
            // The category code must be numeric, because it is parsed to an int with no guard.
            receiverList.setGoodType(Integer.parseInt(command.getCategoryCode()));
            //计算重量
            if (command.getGoodsWeight().intValue() >= 1000){
                Integer weight = command.getGoodsWeight().intValue() / 1000;
                receiverList.setWeight(weight.toString());
            } else {
                receiverList.setWeight("1");
            }
            String toMobile = command.getReceiverPhone();
            //检测到电话中存在英文逗号或者下划线
            if(command.getReceiverPhone().contains(",")|| command.getReceiverPhone().contains("_")){
                toMobile = command.getReceiverPhone().replace(",","#").replace("_","#");
            }
            receiverList.setToMobile(toMobile);
            receiverList.setToAddress(command.getReceiverAddress());
            //计算小费
            if (null != command.getTipAmount() && command.getTipAmount().compareTo(new BigDecimal("0.00")) > 0){
                receiverList.setAdditionFee(Integer.parseInt(AmountUtil.changeY2F(command.getTipAmount().toString())));
            }
            data.setReceiverList(receiverList);
            // The appoint type starts as APPOINTED and switches to UN_APPOINTED, along with an
            // appointment date, only when the expected pickup is at least two whole hours away.
            Integer isAppoint = ShanSongIsAppointTypeEnum.APPOINTED.value;
            if (null != command.getExpectedPickupTime()){
                Long current = System.currentTimeMillis();
                // The difference in milliseconds is divided by 3600000 using long division, which
                // truncates toward zero. A pickup 3 hours ahead gives 10800000 / 3600000 = 3,
                // which is at least 2, so a date is sent. A pickup 1 h 59 min ahead gives 1 and
                // stays APPOINTED. A past time gives zero or a negative value.
                Long diff = (command.getExpectedPickupTime() - current) / 3600000;
                if(diff >= 2){
                    isAppoint = ShanSongIsAppointTypeEnum.UN_APPOINTED.value;
                    String appointmentDate = DateUtil.format(command.getExpectedPickupTime(),"yyyy-MM-dd HH:mm");
                    data.setAppointmentDate(appointmentDate);
                }
            }
            data.setAppointType(isAppoint);
            String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
            request.setSign(sign);
            request.setData(JSON.toJSONString(data));
            Response response;
            try {
                request.setClientId(isv.getClientId());
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【计价】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
                response = HttpUtil.post(host + "/openapi/developer/v5/orderCalculate", request);
                log.info("【闪送】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
                // The reply is used only when the response is present, the status is 200 and data
                // is present. Otherwise the result is returned empty, with no exception.
                if (null != response && response.getStatus().equals(200) && null != response.getData()){
                    OrderResponse orderResponse = JSON.parseObject(JSON.toJSONString(response.getData()), OrderResponse.class);
                    List<FeeInfo> feeInfoList = orderResponse.getFeeInfoList();
                    List<CostDetailVo> costDetailVoList = new LinkedList<>();
                    // Fee lines with a zero fee are left out of the cost breakdown. Each remaining
                    // fee is converted with changeF2Y, and that string is turned into a
                    // BigDecimal.
                    for (FeeInfo feeInfo : feeInfoList){
                        if (null != feeInfo && 0 != feeInfo.getFee().intValue()){
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setExplain(feeInfo.getDes());
                            Long fee = feeInfo.getFee().longValue();
                            String s = AmountUtil.changeF2Y(fee);
                            BigDecimal amount = new BigDecimal(s);
                            costDetailVo.setAmount(amount);
                            costDetailVoList.add(costDetailVo);
                        }
                    }
                    //自配送
                    if (StringUtils.isNotBlank(command.getOwnParam())){
                        if (null != orderResponse.getCouponSaveFee() && orderResponse.getCouponSaveFee().compareTo(0) > 0){
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(orderResponse.getCouponSaveFee().longValue()))));
                            costDetailVo.setExplain("闪送自运力优惠券");
                            costDetailVoList.add(costDetailVo);
                        }
                        valuationResult.setTotalAmount(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(orderResponse.getTotalFeeAfterSave().longValue()))));
                    } else {
                        valuationResult.setTotalAmount(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(orderResponse.getTotalAmount().longValue()))));
                    }
                    valuationResult.setCostDetailVos(costDetailVoList);
                    // Distance is copied only when the platform returns it, and stays null
                    // otherwise.
                    if (null != orderResponse.getTotalDistance()){
                        valuationResult.setTotalDistance(orderResponse.getTotalDistance().toString());
                    }
                }
            }catch (Exception e){
                log.error("【闪送】-【计价】-获取响应失败", e);
                // Wraps any failure while sending or reading the quote, including parse and
                // conversion errors, so the caller sees a JeecgBootException and gets no partial
                // result.
                throw new JeecgBootException(e);
            }
        }
        log.info("【闪送】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    /**
     * Creates an order in two platform steps. First orderCalculate is called with the full order
     * data, then orderPlace is called with the order number that calculation returned. The result
     * starts as ERROR_ORDER and becomes WAIT_ORDER_TAKING only when placing succeeds. Failures in
     * either step leave a reason in failSendReason and are not thrown.
     */
    @Override
    public CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String timeStamp = DateUtil.currentSecond().toString();
        CreateOrderVo createOrderVo = new CreateOrderVo();
        CapacityValuationVo capacityValuationVo = new CapacityValuationVo();
        OrderCalculateRequest request = new OrderCalculateRequest();
        OrderCalculateData orderCalculateData = new OrderCalculateData();
        //自有运力信息不为空
        if(StringUtils.isNotBlank(command.getOwnParam())){
            capacityValuationVo.setCapacityFlag(CapacityFlagEnum.OWN.flag);
        } else {
            capacityValuationVo.setCapacityFlag(CapacityFlagEnum.PLATFROM.flag);
            if(StringUtils.isNotEmpty(command.getShopId())){//门店编码为空时不传
                orderCalculateData.setStoreId(Integer.parseInt(command.getShopId()));
            }
        }
        TokenInfo orderTokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        orderTokenInfo.setUrl(tokenUrl);
        orderTokenInfo.setRedisUtil(redisUtil);
        orderTokenInfo.setIsv(isv);
        orderTokenInfo.setOwnParam(command.getOwnParam());
        // Setting the error status before any call means every early return and failure branch
        // below reports ERROR_ORDER without setting it again.
        createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
        Object orderAccessToken = null;
        // A token failure ends the method at once with the exception message as the fail reason. A
        // null token instead falls through and returns the default result with no reason set.
        try {
            orderAccessToken = tokenUtil.getToken(orderTokenInfo);
        }catch (Exception e){
            log.error(e.getMessage());
            createOrderVo.setFailSendReason(e.getMessage());
            return createOrderVo;
        }
        if (null != orderAccessToken){
            request.setAccessToken(orderAccessToken.toString());
            if (null != command.getRiderTypeEnum() && command.getRiderTypeEnum().equals(CapacityRiderTypeEnum.CAR)){
                orderCalculateData.setTravelWay(TravelWayEnum.CAR.value);
            }
            //特殊
            if ("黔东南苗族侗族自治州".equals(command.getSendCityName())){
                orderCalculateData.setCityName("凯里市");
            } else {
                orderCalculateData.setCityName(command.getSendCityName());
            }
            Sender sender = new Sender();
            sender.setFromAddress(command.getSendAddress());
            double[] location = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getSendLat()),Double.parseDouble(command.getSendLng()));
            String latitude = Double.toString(location[0]);
            String longitude  = Double.toString(location[1]);
            sender.setFromLatitude(latitude);
            sender.setFromLongitude(longitude);
            sender.setFromMobile(command.getSendPhone());
            sender.setFromSenderName(command.getSendName());
            orderCalculateData.setSender(sender);
            ReceiverList receiverList = new ReceiverList();
            //判断是不是外卖类型的
            if (StringUtils.isNotBlank(command.getDeliveryDemandPlatform()) && StringUtils.isNotBlank(command.getPickUpNumber())){
                //美团
                if (command.getDeliveryDemandPlatform().equals(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.name)){
                    receiverList.setOrderingSourceType(OrderingSourceTypeEnum.MEITUAN_WAIMAI.value);
                    receiverList.setOrderingSourceNo(command.getPickUpNumber());
                //饿了么
                } else if (command.getDeliveryDemandPlatform().equals(DeliveryDemandPlatformEnum.ELE_WAIMAI_API.name)){
                    receiverList.setOrderingSourceType(OrderingSourceTypeEnum.ELEME_WAIMAI.value);
                    receiverList.setOrderingSourceNo(command.getPickUpNumber());
                } else {
                    receiverList.setOrderingSourceType(OrderingSourceTypeEnum.SHAN_SONG.value);
                    receiverList.setOrderingSourceNo(command.getPickUpNumber());
                }
            }
            // The command's order number is used as the third-party number here, unlike valuation,
            // which draws a new sequence number.
            String thirdOrderNo = command.getOrderNo();
            receiverList.setOrderNo(thirdOrderNo);
            receiverList.setToReceiverName(command.getReceiverName());
            double[] receiverLocation = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getReceiverLat()),Double.parseDouble(command.getReceiverLng()));
            String receiverLatitude = Double.toString(receiverLocation[0]);
            String receiverLongitude  = Double.toString(receiverLocation[1]);
            receiverList.setToLatitude(receiverLatitude);
            receiverList.setToLongitude(receiverLongitude);
            // Remarks are sent only when the note is not blank.
            if (StringUtils.isNotBlank(command.getNote())){
                receiverList.setRemarks(command.getNote());
            }
            receiverList.setGoodType(Integer.parseInt(command.getCategoryCode()));
            //计算重量
            if (command.getGoodsWeight().intValue() >= 1000){
                Integer weight = command.getGoodsWeight().intValue() / 1000;
                receiverList.setWeight(weight.toString());
            } else {
                receiverList.setWeight("1");
            }
            String toMobile = command.getReceiverPhone();
            //检测到电话中存在英文逗号或者下划线
            if(command.getReceiverPhone().contains(",")|| command.getReceiverPhone().contains("_")){
                toMobile = command.getReceiverPhone().replace(",","#").replace("_","#");
            }
            receiverList.setToMobile(toMobile);
            receiverList.setToAddress(command.getReceiverAddress());
            //计算小费
            if (null != command.getTipAmount() && command.getTipAmount().compareTo(new BigDecimal("0.00")) > 0){
                receiverList.setAdditionFee(Integer.parseInt(AmountUtil.changeY2F(command.getTipAmount().toString())));
            }
            orderCalculateData.setReceiverList(receiverList);
            Integer isAppoint = ShanSongIsAppointTypeEnum.APPOINTED.value;
            if (null != command.getExpectedPickupTime()){
                Long current = System.currentTimeMillis();
                Long diff = (command.getExpectedPickupTime() - current) / 3600000;
                if(diff >= 2){
                    isAppoint = ShanSongIsAppointTypeEnum.UN_APPOINTED.value;
                    String appointmentDate = DateUtil.format(command.getExpectedPickupTime(),"yyyy-MM-dd HH:mm");
                    orderCalculateData.setAppointmentDate(appointmentDate);
                }
            }
            orderCalculateData.setAppointType(isAppoint);
            // The calculation request is signed with the first token after every field of the data
            // object is set.
            String orderSign = NewSignUtil.md5(orderAccessToken.toString(),orderCalculateData,timeStamp,isv);
            request.setSign(orderSign);
            request.setData(JSON.toJSONString(orderCalculateData));
            Response res;
            try {
                request.setClientId(isv.getClientId());
                // The timestamp taken at the start of the method is reused for both the
                // calculation request and the place request.
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【计价】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
                res = HttpUtil.post(host + "/openapi/developer/v5/orderCalculate", request);
                log.info("【闪送】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(res),JSON.toJSONString(request));
                if (null != res){
                    if (res.getStatus().equals(200) && null != res.getData()){
                        OrderResponse calculateResponse = JSON.parseObject(JSON.toJSONString(res.getData()), OrderResponse.class);
                        // The place call runs only when calculation returned a non-blank order
                        // number. Otherwise nothing more is sent and the result keeps ERROR_ORDER.
                        if (StringUtils.isNotBlank(calculateResponse.getOrderNumber())){
                            OrderPlaceRequest orderPlaceRequest = new OrderPlaceRequest();
                            OrderPlaceData data = new OrderPlaceData();
                            data.setIssOrderNo(calculateResponse.getOrderNumber());
                            TokenInfo tokenInfo = new TokenInfo();
                            tokenInfo.setUrl(tokenUrl);
                            tokenInfo.setRedisUtil(redisUtil);
                            tokenInfo.setIsv(isv);
                            tokenInfo.setOwnParam(command.getOwnParam());
                            Object accessToken = null;
                            try {
                                // A second token is fetched for the place call, with the same
                                // TokenInfo settings as the first. A failure returns the result at
                                // once with its message.
                                accessToken = tokenUtil.getToken(tokenInfo);
                            }catch (Exception e){
                                log.error(e.getMessage());
                                createOrderVo.setFailSendReason(e.getMessage());
                                return createOrderVo;
                            }
                            if (null != accessToken){
                                orderPlaceRequest.setAccessToken(accessToken.toString());
                                String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
                                orderPlaceRequest.setSign(sign);
                                orderPlaceRequest.setData(JSON.toJSONString(data));
                                try {
                                    orderPlaceRequest.setClientId(isv.getClientId());
                                    orderPlaceRequest.setTimestamp(timeStamp);
                                    log.info("【闪送】-【下单】-【平台】-【请求报文】：{}", JSON.toJSONString(orderPlaceRequest));
                                    // The place request carries only the order number from
                                    // calculation, signed with the second token and the shared
                                    // timestamp.
                                    Response response = HttpUtil.post(host + "/openapi/developer/v5/orderPlace", orderPlaceRequest);
                                    log.info("【闪送】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(orderPlaceRequest));
                                    if (null != response){
                                        if (response.getStatus().equals(200) && null != response.getData()){
                                            OrderResponse orderResponse = JSON.parseObject(JSON.toJSONString(response.getData()), OrderResponse.class);
                                            createOrderVo.setCapacityId(command.getCapacityId());
                                            createOrderVo.setCapacityOrderId(orderResponse.getOrderNumber());
                                            // On success the result records the capacity id, the
                                            // platform order number from the place response and
                                            // the waiting-for-pickup status.
                                            createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                                            //自运力
                                            if (StringUtils.isNotBlank(command.getOwnParam())){
                                                if (null != orderResponse.getCouponSaveFee()){
                                                    createOrderVo.setDiscountAmount(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(orderResponse.getCouponSaveFee().longValue()))));
                                                }
                                                createOrderVo.setOrderAmount(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(orderResponse.getTotalFeeAfterSave().longValue()))));
                                            } else {
                                                if (null != orderResponse.getCouponSaveFee()){
                                                    createOrderVo.setDiscountAmount(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(orderResponse.getCouponSaveFee().longValue()))));
                                                }
                                                createOrderVo.setOrderAmount(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(orderResponse.getTotalAmount().longValue()))));
                                            }
                                        } else {
                                            // A non-200 status or an empty data field from the
                                            // place call puts the platform message in the fail
                                            // reason.
                                            createOrderVo.setFailSendReason(response.getMsg());
                                        }
                                    } else {
                                        createOrderVo.setFailSendReason("系统异常，响应为空！");
                                    }
                                }catch (Exception e){
                                    log.error("【闪送】-【下单】-失败{}", e);
                                    createOrderVo.setFailSendReason(e.getMessage());
                                }
                            }
                        }
                    } else {
                        createOrderVo.setFailSendReason(res.getMsg());
                    }
                } else {
                    // Reached when the calculation call returns no response at all.
                    createOrderVo.setFailSendReason("系统异常，下单前计价响应对象为空");
                }
            }catch (Exception e){
                log.error("【闪送】-【计价】-获取响应失败{}", e);
                // Any exception in the calculation step, or one escaping the place step's
                // handling, gives a fixed fail reason instead of the exception text.
                createOrderVo.setFailSendReason("下单前获取计价信息失败");
            }
        }
        log.info("【闪送】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
        return createOrderVo;
    }

    /**
     * Reads the account balance. The signature takes only the token, timestamp and ISV, because
     * this request has no data object. A null token, a failed response or a missing balance
     * returns null. An exception becomes JeecgBootException with a fixed message.
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(ShanSongIsv isv) {
        log.info("【闪送】-【查询用户余额】-【上层】-【请求报文】：{}", JSON.toJSONString(isv));
        String timeStamp = DateUtil.currentSecond().toString();
        GetUserAcctountRequest request = new GetUserAcctountRequest();
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        BigDecimal totalAmount = null;
        Object accessToken = tokenUtil.getToken(tokenInfo);
        if (null != accessToken){
            request.setAccessToken(accessToken.toString());
            String sign = NewSignUtil.md5(accessToken.toString(),timeStamp,isv);
            request.setSign(sign);
            Response response;
            try {
                request.setClientId(isv.getClientId());
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【查询用户余额】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
                response = HttpUtil.post(host + "/openapi/developer/v5/getUserAccount", request);
                log.info("【闪送】-【查询用户余额】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
                if (null != response && response.getStatus().equals(200) && null != response.getData()){
                    UserAccountResponse accountResponse =JSON.parseObject(JSON.toJSONString(response.getData()), UserAccountResponse.class);
                    if (null != accountResponse.getBalance()){
                        //余额为0时直接返回0.00，不经过金额转换
                        if (accountResponse.getBalance().intValue() == 0){
                            totalAmount = new BigDecimal("0.00");
                        } else {
                            totalAmount = new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(accountResponse.getBalance().longValue())));
                        }
                    }
                }
            }catch (Exception e){
                log.error("【闪送】-【查询用户余额】-获取响应失败{}", e);
                throw new JeecgBootException("【闪送】-【查询用户余额】-获取响应失败");
            }
        }

        log.info("【闪送】-【查询用户余额】-【上层】-【响应报文】：{}", totalAmount);
        return totalAmount;
    }

    /**
     * Gets the courier's position from the latest point of the delivery trail. The returned object
     * stays empty when there is no token, no usable response or no trail points, and any exception
     * is rethrown as JeecgBootException.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【获取骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String timeStamp = DateUtil.currentSecond().toString();
        FindRiderLocationVo findRiderLocationVo = new FindRiderLocationVo();
        CourierInfoRequest request = new CourierInfoRequest();
        CourierInfoData data = new CourierInfoData();
        // The platform order number is both serialized into the request and signed in the data
        // object.
        data.setIssOrderNo(command.getPlatOrderNo());
        request.setData(JSON.toJSONString(data));
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        tokenInfo.setOwnParam(command.getOwnParam());
        Object accessToken = tokenUtil.getToken(tokenInfo);
        if (null != accessToken){
            request.setAccessToken(accessToken.toString());
            String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
            request.setSign(sign);
            Response response;
            try {
                request.setClientId(isv.getClientId());
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【获取骑手位置】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
                response = HttpUtil.post(host + "/openapi/developer/v5/courierInfo", request);
                log.info("【闪送】-【获取骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
                //成功
                if (null != response && response.getStatus().equals(200) && null != response.getData()){
                    CourierResponse courierResponse =JSON.parseObject(JSON.toJSONString(response.getData()), CourierResponse.class);
                    if (null != courierResponse){
                        //配送流程数据
                        List<DeliveryProcessTrail> trailList = courierResponse.getDeliveryProcessTrail();
                        if(CollectionUtils.isNotEmpty(trailList)){
                            //取最后一条轨迹
                            DeliveryProcessTrail trail = trailList.get(trailList.size() - 1);
                            if (null != trail){
                                String latitude = trail.getLatitude();
                                String longitude = trail.getLongitude();
                                // Here the conversion runs the other way, BD-09 to GCJ-02, so
                                // callers get coordinates in the same system they send.
                                // Non-numeric trail coordinates throw and are wrapped below.
                                double[] doubles = LngLonUtil.bd09_To_Gcj02(Double.parseDouble(latitude),Double.parseDouble(longitude));
                                String latitudeString = Double.toString(doubles[0]);
                                String longitudeString  = Double.toString(doubles[1]);
                                findRiderLocationVo.setLat(latitudeString);
                                // Longitude is stored through the setter named setIng.
                                findRiderLocationVo.setIng(longitudeString);
                            }
                        }
                    }
                }
            }catch (Exception e){
                log.error("【闪送】-【获取骑手位置】-获取响应失败{}", e);
                throw new JeecgBootException(e);
            }
        }
        log.info("【闪送】-【获取骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(findRiderLocationVo));
        return findRiderLocationVo;
    }

    /**
     * Tells the parent class which capacity type this implementation serves.
     */
    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.SHANSONG;
    }


    /**
     * Builds the ISV credentials from the capacity parameter JSON with fastjson. The JSON field
     * names must match ShanSongIsv's properties.
     */
    @Override
    public ShanSongIsv parseIsvByPlat(String capacityParam) {
        return JSON.parseObject(capacityParam, ShanSongIsv.class);
    }


    /**
     * Builds the authorization URL. The client, store, capacity and customer ids are packed into a
     * JSON state, the state is encrypted with DesUtils, and it is sent along with the client id, a
     * fixed scope, the store id and a redirect to the callback host's auth-callback path.
     */
    @Override
    protected String getAuthUrlByPlat(ShanSongIsv isv, Long storeId, Long capacityId, Long customerId) {
        State state = new State();
        state.setClientId(isv.getClientId());
        state.setStoreId(storeId);
        state.setCapacityId(capacityId);
        state.setCustomerId(customerId);
        String stateString = JSON.toJSONString(state);
        StringBuilder authUrl = new StringBuilder("");
        try {
            //加密State
            DesUtils desUtils = new DesUtils();
            String encrypState = desUtils.encrypt(stateString);
            // The redirect URI and the state are appended as they are, with no URL encoding
            // applied here.
            authUrl.append(shanSongAuthHost + "?response_type=code").append("&client_id=" + isv.getClientId())
                    .append("&state=" + encrypState).append("&scope=shop_open_api").append("&thirdStoreId=" + storeId)
                    .append("&redirect_uri=" + callback + "/shansong/auth-callback");
            return authUrl.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return authUrl.toString();
        }
    }

    /**
     * Cancels a platform order. isSuccess starts false and becomes true only for a 200 response
     * with data. Any deduction is converted with changeF2Y into the deduct fee. Exceptions are
     * logged and swallowed, so callers see only a false result.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String timeStamp = DateUtil.currentSecond().toString();
        OrderCancelVo orderCancelVo = new OrderCancelVo();
        AbortOrderRequest request = new AbortOrderRequest();
        AbortOrderData data = new AbortOrderData();
        data.setIssOrderNo(command.getPlatOrderNo());
        request.setData(JSON.toJSONString(data));
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        tokenInfo.setOwnParam(command.getOwnParam());
        orderCancelVo.setIsSuccess(false);
        Object accessToken = tokenUtil.getToken(tokenInfo);
        if (null != accessToken){
            request.setAccessToken(accessToken.toString());
            String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
            request.setSign(sign);
            Response response;
            try {
                request.setClientId(isv.getClientId());
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【取消订单】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
                response = HttpUtil.post(host + "/openapi/developer/v5/abortOrder", request);
                log.info("【闪送】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
                if (null != response && response.getStatus().equals(200) && null != response.getData()) {
                    AbortOrderResponse abortOrderResponse = JSON.parseObject(JSON.toJSONString(response.getData()), AbortOrderResponse.class);
                    orderCancelVo.setIsSuccess(true);
                    // The deduct fee is set only when the platform reports a deduction, and stays
                    // null otherwise.
                    if (null != abortOrderResponse.getDeductAmount()){
                        orderCancelVo.setDeductFee(new BigDecimal(AmountUtil.changeF2Y(Long.valueOf(abortOrderResponse.getDeductAmount().longValue()))));
                    }
                }
            }catch (Exception e){
                log.error("【闪送】-【取消订单】-获取响应失败{}", e);
            }
        }
        log.info("【闪送】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(orderCancelVo));
        return orderCancelVo;
    }

    /**
     * Reads the platform's order details and maps them to an internal status and courier contact.
     * A null token or an unusable response returns an empty view object, and exceptions are
     * rethrown as JeecgBootException.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String timeStamp = DateUtil.currentSecond().toString();
        RefreshOrderInfoRequest request = new RefreshOrderInfoRequest();
        RefreshOrderInfoData data = new RefreshOrderInfoData();
        data.setIssOrderNo(command.getPlatOrderNo());
        // Both the platform order number and the internal order number are sent, so either can
        // identify the order.
        data.setThirdOrderNo(command.getOrderNo());
        request.setData(JSON.toJSONString(data));
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        tokenInfo.setOwnParam(command.getOwnParam());
        RefreshOrderStatusVo refreshOrderStatusVo = new RefreshOrderStatusVo();
        Object accessToken = tokenUtil.getToken(tokenInfo);
        if (null != accessToken){
            request.setAccessToken(accessToken.toString());
            String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
            request.setSign(sign);
            Response response;
            try {
                request.setClientId(isv.getClientId());
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【刷新订单状态】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
                response = HttpUtil.post(host + "/openapi/developer/v5/orderInfo", request);
                log.info("【闪送】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
                if (null != response && response.getStatus().equals(200) && null != response.getData()){
                    RefreshOrderInfoResponse orderInfoResponse = JSON.parseObject(JSON.toJSONString(response.getData()), RefreshOrderInfoResponse.class);
                    refreshOrderStatusVo.setOrderNo(orderInfoResponse.getOrderNo());
                    // Platform codes map as follows: 20 waiting for taking, 30 waiting for pickup,
                    // 40 in delivery, 50 completed and 60 cancelled. For example, 40 sets
                    // IN_DELIVERY. A null status code would throw on unboxing and be wrapped
                    // below.
                    switch (orderInfoResponse.getOrderStatus()){
                        case 20:
                            refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                            break;
                        case 30:
                            refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.WAIT_PICKUP);
                            break;
                        case 40:
                            refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.IN_DELIVERY);
                            break;
                        case 50:
                            refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.COMPLETED);
                            break;
                        case 60:
                            refreshOrderStatusVo.setOrderStatus(CustomerOrderStatusEnum.CANCELLED);
                            break;
                        // An unknown code is only logged, so the status field stays null while the
                        // order number and courier are still filled.
                        default:
                            log.error("【闪送】-【刷新订单状态】-未找到对应状态");
                            break;
                    }
                    // Courier name and phone are copied only when the platform returns a courier
                    // object.
                    CourierResponse courier = orderInfoResponse.getCourier();
                    if (null != courier){
                        refreshOrderStatusVo.setOperatorName(courier.getName());
                        refreshOrderStatusVo.setOperatorPhone(courier.getMobile());
                    }
                }
            }catch (Exception e){
                log.error("【闪送】-【刷新订单状态】-获取响应失败{}", e);
                throw new JeecgBootException(e);
            }
        }
        log.info("【闪送】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(refreshOrderStatusVo));
        return refreshOrderStatusVo;
    }

    /**
     * The platform needs no SMS step, so this hook does nothing.
     */
    @Override
    public void sendMessageByPlat(String phoneNumber, ShanSongIsv isv) {

    }

    /**
     * Always returns null, because this platform has no open-id lookup.
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, ShanSongIsv isv) {
        return null;
    }

    /**
     * Adds a tip to an existing platform order. The result is true only for a 200 response and
     * false for a null token or any other status. Exceptions become JeecgBootException with a
     * fixed message.
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, ShanSongIsv isv) {
        log.info("【闪送】-【加小费】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        String timeStamp = DateUtil.currentSecond().toString();
        AdditionRequest request = new AdditionRequest();
        AdditionData data = new AdditionData();
        data.setIssOrderNo(command.getPlatOrderNo());
        // The tip must not be null: it is converted with changeY2F and parsed as an int before any
        // token is fetched.
        data.setAdditionAmount(Integer.parseInt(AmountUtil.changeY2F(command.getTipAmount().toString())));
        request.setData(JSON.toJSONString(data));
        TokenInfo tokenInfo = new TokenInfo();
        String tokenUrl = host + "/openapi/oauth/refresh_token";
        tokenInfo.setUrl(tokenUrl);
        tokenInfo.setRedisUtil(redisUtil);
        tokenInfo.setIsv(isv);
        tokenInfo.setOwnParam(command.getOwnParam());
        Object accessToken = tokenUtil.getToken(tokenInfo);
        boolean isSuccess = false;
        if (null != accessToken){
            request.setAccessToken(accessToken.toString());
            String sign = NewSignUtil.md5(accessToken.toString(),data,timeStamp,isv);
            request.setSign(sign);
            Response response;
            try {
                request.setClientId(isv.getClientId());
                request.setTimestamp(timeStamp);
                log.info("【闪送】-【加小费】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
                response = HttpUtil.post(host + "/openapi/developer/v5/addition", request);
                log.info("【闪送】-【加小费】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
                // Unlike the other calls, success does not require response data. A 200 status
                // alone is enough.
                if (null != response && response.getStatus().equals(200)){
                    isSuccess = true;
                }
            }catch (Exception e){
                log.error("【闪送】-【加小费】-获取响应失败{}", e);
                throw new JeecgBootException("【闪送】-【加小费】-获取响应失败");
            }
        }
        log.info("【闪送】-【加小费】-【上层】-【响应报文】：{}", isSuccess);
        return isSuccess;
    }

    /**
     * Returns true without any platform call.
     */
    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, ShanSongIsv isv) {
        return true;
    }


    /**
     * Exchanges the authorization callback parameters for tokens. The caller's JSON is parsed
     * straight into the token request and posted unsigned with no access token. The result is
     * filled only when a response arrives, and exceptions are logged and leave it empty.
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        log.info("【闪送】-【通过code获取token信息】-【上层】-【请求报文】：{}", paramJson);
        GetAccessTokenRequest request = JSON.parseObject(paramJson, GetAccessTokenRequest.class);
        AuthResultVo authResultVo = new AuthResultVo();
        Response response;
        try {
            log.info("【闪送】-【通过code获取token信息】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            response = HttpUtil.post(host + "/openapi/oauth/token", request);
            log.info("【闪送】-【通过code获取token信息】-【平台】-【响应报文】：{} -【请求报文】：{}",JSON.toJSONString(response),JSON.toJSONString(request));
            if (null != response){
                if (response.getStatus().equals(200)){
                    if (null != response.getData()){
                        TokenResponse tokenResponse = JSON.parseObject(JSON.toJSONString(response.getData()), TokenResponse.class);
                        // On 200 with data the code and all three token fields are set. On 200
                        // without data the result stays empty, with no code at all.
                        authResultVo.setCode(response.getStatus());
                        authResultVo.setAccessToken(tokenResponse.getAccess_token());
                        authResultVo.setRefreshToken(tokenResponse.getRefresh_token());
                        authResultVo.setExpiresIn(tokenResponse.getExpires_in());
                    }
                } else {
                    // A non-200 status records the platform's status as the code along with its
                    // message, so callers can tell a refusal from an empty result.
                    authResultVo.setCode(response.getStatus());
                    authResultVo.setErrMsg(response.getMsg());
                }
            }
        }catch (Exception e){
            log.error("【闪送】-【通过code获取token信息】-获取响应失败{}", e);
        }
        log.info("【闪送】-【通过code获取token信息】-【上层】-【响应报文】：{}", JSON.toJSONString(authResultVo));
        return authResultVo;
    }

    /**
     * Always returns null, because this platform has no own-capacity info to parse.
     */
    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        return null;
    }

    /**
     * Finishing an order needs no platform call here, so the hook does nothing.
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, ShanSongIsv isv) {

    }

    /**
     * Always returns null, because this platform has no binding step for this hook.
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(ShanSongIsv isv, IPaoTuiBindCommand command) {
        return null;
    }
}
