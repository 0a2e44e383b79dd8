/*
 * Connects the generic internal capacity service to one delivery platform's open API. It covers
 * store onboarding (uploading licence and ID images first), store status polling, price quotes,
 * order creation, cancellation, status refresh, rider location and account balance. Every business
 * call goes through post, which wraps the business JSON in a signed envelope carrying an access
 * token from getToken. Access and refresh tokens are cached per merchant in Redis, and a Redis
 * lock serialises renewal. valuationByPlat must run before createOrderByPlat, because the order is
 * built from the quote JSON that valuation stores. Money moves between decimal amounts and integer
 * cents by multiplying or dividing by 100.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.constants.CancelReasonDTO;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.constants.TokenData;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKABaseRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKACancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKACreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKACreateStoreRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAFileUploadRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAFindRiderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAGetCancelReasonRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAPreCancelRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAQueryAccountRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAQueryOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAQueryStoreRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAUpdateStoreRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.FengNiaoKAValuationRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.GetTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request.RefreshTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoGoodsInfos;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKACreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKACreateStoreResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAFileUploadResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAFindRiderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAGetCancelReasonResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAPreCancelResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAPriceDetail;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAQueryAccountResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAQueryOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAQueryStoreResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAUpdateStoreResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response.FengNiaoKAValuationResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.util.FengNiaoKASignUtil;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CostDetailVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.util.RedisLockRegistry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.rocketmq.AliyunDefaultProducer;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Spring bean bound to FengNiaoKAIsv, the per-merchant account record (merchant id, app id,
 * secret, authorization code, settlement settings) that parseIsvByPlat builds from JSON and that
 * every platform call below receives.
 */
@Service
public class FengNiaoKAInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<FengNiaoKAIsv> {

    private static final Logger log = LoggerFactory.getLogger(FengNiaoKAInternalCapacityServiceImpl.class);
    /**
     * Base URL for business calls, empty by default. Endpoint names are appended with plain string
     * concatenation, so the configured value must already end with whatever separator the endpoint
     * path needs.
     */
    @Value("${capacity.host.fengniaoKA.business:}")
    private String businessUrl;
    /**
     * Base URL for the token service, joined directly to "token" or "refreshToken"; the same
     * trailing-separator rule as businessUrl applies.
     */
    @Value("${capacity.host.fengniaoKA.token:}")
    private String tokenUrl;

    /**
     * Endpoint names appended to businessUrl, one per platform operation; preCreateOrder serves
     * quoting and createOrder places the real order.
     */
    private final String chainStoreQuery = "chainstoreQuery";
    private final String chainstoreCreate = "chainstoreCreate";
    private final String fileUpload = "newUploadFile";
    private final String chainstoreUpdate = "chainstoreUpdate";
    private final String preCreateOrder = "preCreateOrder";
    private final String createOrder = "createOrder";
    private final String getAmount = "getAmount";
    private final String getKnightInfo = "getKnightInfo";
    private final String getCancelReasonList = "getCancelReasonList";
    private final String cancelOrder = "cancelOrder";
    private final String preCancelOrder = "preCancelOrder";
    private final String getOrderDetail = "getOrderDetail";
    private final String addTip = "addTip";

    /**
     * Used only as the prefix of the per-merchant lock key in getToken; the cached access token
     * itself is stored under a separate literal prefix, so the lock key and the data key never
     * collide.
     */
    private final String CACHE_FENGNIAOKA_TOKEN = "cache:fengniaoka:token:";
    /**
     * Prefix of the per-merchant Redis key holding the current refresh token, written by both
     * refreshToken and queryToken and read by refreshToken to choose between refreshing and a full
     * authorization-code request.
     */
    private final String CACHE_FENGNIAOKA_REFRESHTOKEN = "capacity:fengniaoka:cache:refreshtoken:";

    @Value("${capacity.callback.url:}")
    private String callback;
    /**
     * Shared Redis client holding both the cached access-token JSON and the refresh token for each
     * merchant.
     */
    @Autowired
    private RedisUtil redisUtil;
    /**
     * Supplies the cross-instance lock that lets only one caller per merchant renew the access
     * token at a time.
     */
    @Autowired
    private RedisLockRegistry redisLockRegistry;
    /**
     * Optional injection: the application context still starts when no bean named
     * refreshTokenProducer exists, leaving this field null.
     */
    @Autowired(required = false)
    @Qualifier("refreshTokenProducer")
    private AliyunDefaultProducer refreshTokenProducer;

    /**
     * Standalone entry point that builds a refresh-token request, signs it, posts it to a fixed
     * endpoint and parses the reply into TokenData, without touching Redis or any injected bean.
     */
    public static void main(String[] args) {

        RefreshTokenRequest request = new RefreshTokenRequest();
        request.setAppId("YOUR_APP_ID");
        request.setGrantType("refresh_token");
        request.setMerchantId("YOUR_MERCHANT_ID");
        request.setTimestamp(System.currentTimeMillis());
        request.setRefresh_token("YOUR_REFRESH_TOKEN");
        // The signature is computed from the fully filled request and attached last, so every
        // other field must be set before this call.
        String sign = FengNiaoKASignUtil.refreshTokenSign(request, "YOUR_APP_SECRET");
        request.setSignature(sign);
        TokenData tokenData = null;
        try{
            log.info("【蜂鸟KA】-【刷新token】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            RestTemplate restTemplate=new RestTemplate();
            FengNiaoKAResponse response = restTemplate.postForObject(
                    "https://exam-anubis.ele.me/anubis-webapi/openapi/refreshToken",
                    request,
                    FengNiaoKAResponse.class);
            log.info("【蜂鸟KA】-【刷新token】-【平台】-【响应报文】：{} -【请求报文】：{}",JSONObject.toJSONString(response),JSONObject.toJSONString(request));
            // A non-200 reply is only logged; execution still falls through to parsing the
            // business data.
            if(!"200".equals(response.getCode())){
                log.info("【蜂鸟KA】-【刷新token】-【平台】-【失败】：{}",response.getMsg());
            }

            tokenData = JSONObject.parseObject(response.getBusinessData(),TokenData.class);

        }catch (Exception e){
            e.printStackTrace();
        }

        String image = "https://files.example/karoo/tmp_2fc945f482577b938cb06bb4449b6e68_1611041498116.jpg";
    }



    /**
     * Always returns null, so this platform yields no bound-parameter list.
     */
    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        return null;
    }

    /**
     * Builds the store-creation result without throwing. Missing images, failed uploads, platform
     * rejections and exceptions all end as a FAIL status with a message. A 200 reply ends as
     * CREATING with the platform's chain store id.
     */
    @Override
    public CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【创建门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));

        CapacityAddStoreVo addStoreVo = new CapacityAddStoreVo();
        addStoreVo.setStoreNo(command.getStoreNo());

        // All three images are required before any upload starts; if one is null the method
        // returns at once and no platform call is made.
        if(null == command.getBusinessLicenseImg() || null == command.getFrontIdCardImg() || null == command.getReverseIdCardImg()){
            addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            addStoreVo.setErrorMessage("缺少身份证照片或者营业执照照片");
            return addStoreVo;
        }
        try {
            // Each image URL is downloaded and uploaded to get a platform hash. A null or empty
            // hash throws, and the catch below turns that into FAIL with the thrown message, so
            // later uploads are skipped.
            String businessHash = getHashImage(command.getBusinessLicenseImg(),isv);
            if(null == businessHash || "".equals(businessHash)){
                throw new JeecgBootException("上传营业执照失败");
            }
            String frontIdCardHash = getHashImage(command.getFrontIdCardImg(),isv);
            if(null == frontIdCardHash || "".equals(frontIdCardHash)){
                throw new JeecgBootException("上传身份证正面失败");
            }
            String backIdCardHash = getHashImage(command.getReverseIdCardImg(),isv);
            if(null == backIdCardHash || "".equals(backIdCardHash)){
                throw new JeecgBootException("上传身份证背面失败");
            }

            FengNiaoKACreateStoreRequest request = new FengNiaoKACreateStoreRequest();
            request.setHeadShopName(command.getStoreName());
            request.setContactPhone(command.getContactPhone());
            request.setAddress(command.getAddress());
            request.setLongitude(command.getLongitude());
            request.setLatitude(command.getLatitude());
            request.setPositionSource("3");
            request.setOutShopCode(command.getStoreNo());
            String category = command.getCategory();
            // For these five category codes the food-licence hash is left unset; every other
            // category sends the business-licence hash as the food licence too. The five codes are
            // exactly what tranCategory returns for internal ids 6, 7, 9 and 11 and for its
            // default.
            if("72".equals(category) || "51".equals(category) || "101".equals(category)
                    || "612".equals(category) || "613".equals(category)){

            }else{
                request.setFoodLicensePicHash(businessHash);
            }

            request.setCategoryId(category);
            request.setOwnerName(command.getContactName());
            request.setOwnerIdNum(command.getIdCardNo());
            // The single business-licence hash also fills the handheld-licence and
            // business-licence picture fields, so one uploaded image covers up to three fields.
            request.setHandheldLicencePicHash(businessHash);
            request.setOwnerIdPicFrontHash(frontIdCardHash);
            request.setOwnerIdPicBackHash(backIdCardHash);
            request.setCreditCode(command.getBusinessLicenseNo());
            request.setBusinessLicencePicHash(businessHash);

            // Settlement model and account come from the merchant's isv record, not from the
            // command.
            request.setSettlementModel(isv.getSettlementModel());
            request.setSettlementAccountId(isv.getAccountId());

            String data = JSONObject.toJSONString(request);

            // Failures inside post, including a failed token fetch, throw here and land in the
            // catch below as FAIL.
            FengNiaoKAResponse baseResponse = post(data,businessUrl+ chainstoreCreate,isv,"创建门店");

            // Parsed before the code is checked, but the parsed object is only read in the 200
            // branch.
            FengNiaoKACreateStoreResponse response = JSONObject.parseObject(baseResponse.getBusinessData(),FengNiaoKACreateStoreResponse.class);

            if("200".equals(baseResponse.getCode())){

                // Success here means the request was accepted, not that the store is live;
                // getStoreByPlat later polls the platform status to move it from CREATING to
                // SUCCESS or FAIL.
                addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.CREATING);
                addStoreVo.setPlatStoreNo(response.getChainStoreId());

            }else{
                addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                addStoreVo.setErrorMessage(baseResponse.getMsg());
            }



        }catch (Exception e){
            // Catches every exception from uploads, HTTP or parsing, so callers always get a
            // result object and the message of the exception becomes the error text.
            addStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            addStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【蜂鸟KA】-【创建门店】-【上层】-【响应报文】：{}", JSON.toJSONString(addStoreVo));
        return addStoreVo;
    }

    /**
     * Mirrors createStoreByPlat: it re-uploads the same three images and resends the full store
     * profile, and it also targets the existing platform store by its chain store id.
     */
    @Override
    public CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【更新门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityUpdateStoreVo capacityUpdateStoreVo = new CapacityUpdateStoreVo();
        // Starts as SUCCESS and is only downgraded to FAIL by the guard, the rejection check or
        // the catch.
        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);

        if(null == command.getBusinessLicenseImg() || null == command.getFrontIdCardImg() || null == command.getReverseIdCardImg()){
            capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            capacityUpdateStoreVo.setErrorMessage("缺少身份证照片或者营业执照照片");
            return capacityUpdateStoreVo;
        }

        try {
            String businessHash = getHashImage(command.getBusinessLicenseImg(),isv);
            if(null == businessHash || "".equals(businessHash)){
                throw new JeecgBootException("上传营业执照失败");
            }
            String frontIdCardHash = getHashImage(command.getFrontIdCardImg(),isv);
            if(null == frontIdCardHash || "".equals(frontIdCardHash)){
                throw new JeecgBootException("上传身份证正面失败");
            }
            String backIdCardHash = getHashImage(command.getReverseIdCardImg(),isv);
            if(null == backIdCardHash || "".equals(backIdCardHash)){
                throw new JeecgBootException("上传身份证背面失败");
            }

            FengNiaoKAUpdateStoreRequest request = new FengNiaoKAUpdateStoreRequest();
            request.setHeadShopName(command.getStoreName());
            request.setContactPhone(command.getContactPhone());
            request.setAddress(command.getAddress());
            request.setLongitude(command.getLongitude());
            request.setLatitude(command.getLatitude());
            request.setPositionSource("3");
            request.setOutShopCode(command.getStoreNo());
            // The platform store id saved at creation time tells the platform which existing store
            // to update.
            request.setChainStoreId(command.getPlatStoreNo());

            String category = command.getCategory();
            if("72".equals(category) || "51".equals(category) || "101".equals(category)
                    || "612".equals(category) || "613".equals(category)){

            }else{
                request.setFoodLicensePicHash(businessHash);
            }

            request.setCategoryId(category);
            request.setOwnerName(command.getContactName());
            request.setOwnerIdNum(command.getIdCardNo());
            request.setHandheldLicencePicHash(businessHash);
            request.setOwnerIdPicFrontHash(frontIdCardHash);
            request.setOwnerIdPicBackHash(backIdCardHash);
            request.setCreditCode(command.getBusinessLicenseNo());
            request.setBusinessLicencePicHash(businessHash);

            request.setSettlementModel(isv.getSettlementModel());
            request.setSettlementAccountId(isv.getAccountId());

            String data = JSONObject.toJSONString(request);

            FengNiaoKAResponse baseResponse = post(data,businessUrl + chainstoreUpdate,isv,"创建门店");

            FengNiaoKAUpdateStoreResponse response = JSONObject.parseObject(baseResponse.getBusinessData(),FengNiaoKAUpdateStoreResponse.class);

            // The || short-circuits, so a non-200 reply never reads the parsed response. A 200
            // reply whose result is false is still reported as FAIL with the platform message.
            if(!"200".equals(baseResponse.getCode()) || response.getResult().equals(false)){
                capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                capacityUpdateStoreVo.setErrorMessage(baseResponse.getMsg());
            }

        }catch (Exception e){
            capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            capacityUpdateStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【蜂鸟KA】-【更新门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityUpdateStoreVo));
        return capacityUpdateStoreVo;
    }

    /**
     * Maps the platform store status to the common enum. Every outcome other than status 10 or 20
     * on a 200 reply, including non-200 replies and exceptions, is reported as FAIL.
     */
    @Override
    public CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【查询门店】-【上层】-【请求报文】：{}", JSON.toJSONString(store));
        try{
            FengNiaoKAQueryStoreRequest request = new FengNiaoKAQueryStoreRequest();
            // Sends both the platform chain store id and the local store number, plus the merchant
            // id, to identify the store.
            request.setChainStoreId(store.getCapacityStoreNo());
            request.setOutShopCode(store.getStoreNo());
            request.setMerchantId(isv.getMerchantId());

            String data = JSONObject.toJSONString(request);

            FengNiaoKAResponse baseResponse = post(data,businessUrl + chainStoreQuery,isv,"查询门店");

            if("200".equals(baseResponse.getCode())){

                FengNiaoKAQueryStoreResponse response = JSONObject.parseObject(baseResponse.getBusinessData(),FengNiaoKAQueryStoreResponse.class);

                // Status 10 maps to CREATING and 20 to SUCCESS; any other value, for example 30,
                // maps to FAIL.
                switch (response.getStatus()){
                    case 10:return CapacityCommonStoreStatusEnum.CREATING;
                    case 20:return CapacityCommonStoreStatusEnum.SUCCESS;
                    default:return CapacityCommonStoreStatusEnum.FAIL;
                }

            }

        }catch (Exception e){
            // Any exception, including a null status failing to unbox in the switch, is reported
            // as FAIL instead of being thrown.
            return CapacityCommonStoreStatusEnum.FAIL;
        }

        return CapacityCommonStoreStatusEnum.FAIL;
    }

    /**
     * Asks the platform for a quote and keeps the cheapest valid delivery option. It returns its
     * total (tip included), distance and a per-surcharge breakdown. Goods weight is truncated to
     * an int and divided by 1000, so 2500.7 is sent as 2.5. The option's JSON is saved so
     * createOrderByPlat can reuse it.
     */
    @Override
    public InternalValuationResult valuationByPlat(InterValuationCommand command, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));

        InternalValuationResult valuationResult = new InternalValuationResult();


        FengNiaoKAValuationRequest request = new FengNiaoKAValuationRequest();
        // A fresh random 12-digit partner code per quote; it is not carried over to the real
        // order, which draws its own.
        request.setPartnerOrderCode(RandomStringUtils.randomNumeric(12));
        request.setOutShopCode(command.getStoreNo());
        // shopId must be numeric; a non-numeric value throws NumberFormatException, which this
        // method does not catch.
        request.setChainStoreId(Long.valueOf(command.getShopId()));
        // transOrderSource maps the demand-platform code "1", "2" or "3" to 2, 6 or 8, and
        // anything else to 0.
        request.setOrderSource(transOrderSource(command.getDeliveryDemandPlatform()));
        request.setOrderType(1);
        request.setPositionSource(3);

//        购买地址（收货地址）
        request.setReceiverAddress(command.getReceiverAddress());
        // Receiver coordinates arrive as strings and are parsed here; a null or malformed value
        // throws.
        request.setReceiverLongitude(Double.valueOf(command.getReceiverLng()));
        request.setReceiverLatitude(Double.valueOf(command.getReceiverLat()));
//        订单金额
        if(null != command.getOriginalPrice() && command.getOriginalPrice().compareTo(BigDecimal.ZERO) != 0){
            // Amounts are sent in whole cents and longValue truncates, so 12.345 becomes 1234
            // cents.
            request.setGoodsTotalAmountCent(command.getOriginalPrice().multiply(new BigDecimal(100)).longValue());
            request.setGoodsActualAmountCent(command.getOriginalPrice().multiply(new BigDecimal(100)).longValue());
        }else{
            // With no price or a zero price, a fixed 100 cents is sent for both the total and the
            // actual goods amount.
            request.setGoodsTotalAmountCent(100L);
            request.setGoodsActualAmountCent(100L);
        }

//        毛重
        request.setGoodsWeight(command.getGoodsWeight().intValue() * 1.0 / 1000.0);
        // Exactly one goods line is declared, with an empty item list.
        request.setGoodsCount(1);
        request.setGoodsItemList(new ArrayList<>());
        request.setOrderAddTime(System.currentTimeMillis());

        String data = JSONObject.toJSONString(request);

        // post is called outside any try, so token or HTTP failures propagate to the caller
        // instead of producing an empty quote.
        FengNiaoKAResponse baseResponse = post(data,businessUrl + preCreateOrder,isv,"计价");

        List<CostDetailVo> costDetailVos = new ArrayList<>();

        // A null reply or a non-200 code leaves the result without an amount and with an empty
        // cost list.
        if(!ObjectUtils.isEmpty(baseResponse) && "200".equals(baseResponse.getCode())){

            FengNiaoKAValuationResponse response = JSONObject.parseObject(baseResponse.getBusinessData(),FengNiaoKAValuationResponse.class);

            List<FengNiaoGoodsInfos> goodsInfos = response.getGoodsInfos();

            FengNiaoGoodsInfos fengNiaoGoodsInfos = null;
            if(!CollectionUtils.isEmpty(goodsInfos)){
                // Keeps options whose isValid is 1 and sorts them by total delivery price in
                // ascending order. With valid options of 800 and 650 cents, the 650-cent option is
                // chosen.
                List<FengNiaoGoodsInfos> list = goodsInfos.stream().filter(good -> good.getIsValid() == 1).sorted(Comparator.comparing(FengNiaoGoodsInfos::getTotalDeliveryAmountCent)).collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(list)){
                    fengNiaoGoodsInfos = list.get(0);
                }
            }
            if(null != fengNiaoGoodsInfos){

                // The chosen option is stored as JSON so createOrderByPlat can read its service
                // and base goods ids.
                valuationResult.setValuationInfo(JSONObject.toJSONString(fengNiaoGoodsInfos));

                BigDecimal total = null;
                // A non-zero tip is added after the cents are converted: 650 cents plus a tip of 2
                // gives 8.5.
                if(null != command.getTipAmount() && new BigDecimal(0).compareTo(command.getTipAmount())!=0){
                    total = new BigDecimal(fengNiaoGoodsInfos.getTotalDeliveryAmountCent()).divide(new BigDecimal(100)).add(command.getTipAmount());
                }else{
                    total = new BigDecimal(fengNiaoGoodsInfos.getTotalDeliveryAmountCent()).divide(new BigDecimal(100));
                }
                valuationResult.setTotalAmount(total);
                valuationResult.setTotalDistance(String.valueOf(response.getDistance()));

                FengNiaoKAPriceDetail priceDetail = fengNiaoGoodsInfos.getPriceDetail();

                // Each surcharge is listed only when it is present and non-zero. Dividing whole
                // cents by 100 yields at most two decimals, so setScale(2) only pads, as in 150
                // cents becoming 1.50, and never needs a rounding mode.
                if(!ObjectUtils.isEmpty(priceDetail.getStartPriceCent()) && priceDetail.getStartPriceCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getStartPriceCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("起送价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getDistancePriceCent()) && priceDetail.getDistancePriceCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getDistancePriceCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("距离加价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getWeightPriceCent()) && priceDetail.getWeightPriceCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getWeightPriceCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("重量加价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getTimePeriodSurchargeCent()) && priceDetail.getTimePeriodSurchargeCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getTimePeriodSurchargeCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("时段加价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getTemporarySurchargeCent()) && priceDetail.getTemporarySurchargeCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getTemporarySurchargeCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("临时加价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getCategorySurchargeCent()) && priceDetail.getCategorySurchargeCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getCategorySurchargeCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("品类加价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getOrderPriceSurchargeCent()) && priceDetail.getOrderPriceSurchargeCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getOrderPriceSurchargeCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("客单价加价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getPressureSurchargeCent()) && priceDetail.getPressureSurchargeCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getPressureSurchargeCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("运力紧张加价");
                    costDetailVos.add(vo);
                }
                if(!ObjectUtils.isEmpty(priceDetail.getRiverCrossingSurchargeCent()) && priceDetail.getRiverCrossingSurchargeCent() != 0){
                    CostDetailVo vo = new CostDetailVo();
                    vo.setAmount(new BigDecimal(priceDetail.getRiverCrossingSurchargeCent()).divide(new BigDecimal(100)).setScale(2));
                    vo.setExplain("跨江单加价");
                    costDetailVos.add(vo);
                }
            }
        }

        // Always set, so callers receive an empty list rather than null when no quote was usable.
        valuationResult.setCostDetailVos(costDetailVos);

        log.info("【蜂鸟KA】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));

        return valuationResult;
    }

    /**
     * Places the real order from the quote chosen by valuationByPlat. A 200 reply yields the
     * platform order id and WAIT_ORDER_TAKING. Any other code yields ERROR_ORDER with the platform
     * message. Exceptions are not caught here.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CreateOrderVo createOrderVo = new CreateOrderVo();
        createOrderVo.setCapacityId(command.getCapacityId());

        FengNiaoKACreateOrderRequest request = new FengNiaoKACreateOrderRequest();

        // The valuation info must be the JSON of a quote option stored by valuationByPlat; without
        // it the goods ids cannot be read and this line throws.
        FengNiaoGoodsInfos goodsInfos = JSONObject.parseObject(command.getValuationInfo(),FengNiaoGoodsInfos.class);
        request.setServiceGoodsId(goodsInfos.getServiceGoodsId().intValue());
        request.setBaseGoodsId(goodsInfos.getBaseGoodsId().intValue());

        // A new random partner code, independent of the one used for the quote.
        request.setPartnerOrderCode(RandomStringUtils.randomNumeric(12));
        request.setChainStoreId(Long.valueOf(command.getShopId()));
        request.setOutShopCode(command.getStoreNo());
        request.setOrderSource(transOrderSource(command.getDeliveryDemandPlatform()));
        request.setOrderType(1);
        request.setPositionSource(3);

//        购买地址（收货地址）
        request.setReceiverAddress(command.getReceiverAddress());
        request.setReceiverLongitude(Double.valueOf(command.getReceiverLng()));
        request.setReceiverLatitude(Double.valueOf(command.getReceiverLat()));
//        订单金额
        if(null != command.getOriginalPrice() && command.getOriginalPrice().compareTo(BigDecimal.ZERO) != 0){
            request.setGoodsTotalAmountCent(command.getOriginalPrice().multiply(new BigDecimal(100)).longValue());
            request.setGoodsActualAmountCent(command.getOriginalPrice().multiply(new BigDecimal(100)).longValue());
        }else{
            request.setGoodsTotalAmountCent(100L);
            request.setGoodsActualAmountCent(100L);
        }

//        毛重
        request.setGoodsWeight(command.getGoodsWeight().intValue() * 1.0 / 1000.0);
        request.setGoodsCount(1);
        request.setGoodsItemList(new ArrayList<>());
        request.setReceiverName(command.getReceiverName());
        // The pickup number is sent both as the serial number and as the fetch code.
        request.setSerialNumber(command.getPickUpNumber());
        request.setFetchCode(command.getPickUpNumber());
        String receiverPhone = command.getReceiverPhone();

        // The receiver phone may hold several numbers separated by commas. The first becomes the
        // primary phone and the second the extension phone, so "A,B,C" sends A and B and drops C.
        // A null phone throws here.
        String[] split = receiverPhone.split(",");
        request.setReceiverPrimaryPhone(split[0]);
        if(split.length > 1){
            request.setCustomerExtTel(split[1]);
        }
        request.setOrderRemark(command.getNote());

        String data = JSONObject.toJSONString(request);

        FengNiaoKAResponse baseResponse = post(data,businessUrl + createOrder,isv,"下单");

        if("200".equals(baseResponse.getCode())){

            FengNiaoKACreateOrderResponse response = JSONObject.parseObject(baseResponse.getBusinessData(), FengNiaoKACreateOrderResponse.class);


            createOrderVo.setCapacityOrderId(response.getOrderId());
            createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);

        }else{
            createOrderVo.setFailSendReason(baseResponse.getMsg());
            createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
        }
        log.info("【蜂鸟KA】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
        return createOrderVo;
    }

    /**
     * Returns the balance as cents divided by 100, or null when the platform replies with a
     * non-200 code; exceptions propagate.
     */
    @Override
    public BigDecimal queryAccountBalanceByPlat(FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【查询账户余额】-【上层】-【请求报文】：{}", isv.getMerchantId());
        // The business body is empty; the merchant is identified only by the signed envelope that
        // post builds.
        FengNiaoKAQueryAccountRequest request = new FengNiaoKAQueryAccountRequest();


        String data = JSONObject.toJSONString(request);

        FengNiaoKAResponse baseResponse = post(data,businessUrl + getAmount,isv,"查询账户余额");

        BigDecimal balance = null;
        if("200".equals(baseResponse.getCode())){

            FengNiaoKAQueryAccountResponse response = JSONObject.parseObject(baseResponse.getBusinessData(), FengNiaoKAQueryAccountResponse.class);

            // Dividing a whole number of cents by 100 always terminates, so this divide never
            // throws: 12345 cents gives 123.45.
            balance = new BigDecimal(response.getBalanceAmountCent()).divide(new BigDecimal(100));
        }
        log.info("【蜂鸟KA】-【查询账户余额】-【上层】-【响应报文】：{}",balance);
        return balance;
    }

    /**
     * Returns the rider's coordinates for a platform order, or an empty location object when the
     * reply is not 200; exceptions propagate.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【查询骑手位置】-【上层】-【请求报文】：{}", isv.getMerchantId());

        FindRiderLocationVo findRiderLocationVo = new FindRiderLocationVo();

        FengNiaoKAFindRiderRequest request = new FengNiaoKAFindRiderRequest();
        request.setOrderId(command.getPlatOrderNo());

        String data = JSONObject.toJSONString(request);
        FengNiaoKAResponse baseResponse = post(data, businessUrl + getKnightInfo,isv,"查询骑手位置");
        if("200".equals(baseResponse.getCode())){
            FengNiaoKAFindRiderResponse response = JSONObject.parseObject(baseResponse.getBusinessData(), FengNiaoKAFindRiderResponse.class);

            findRiderLocationVo.setLat(response.getCarrierDriverLatitude());
            // setIng receives the rider's longitude.
            findRiderLocationVo.setIng(response.getCarrierDriverLongitude());
        }
        log.info("【蜂鸟KA】-【查询骑手位置】-【上层】-【响应报文】：{}",JSONObject.toJSONString(findRiderLocationVo));
        return findRiderLocationVo;
    }

    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.FENGNIAO_KA;
    }

    /**
     * Returns null for a null or empty JSON string instead of throwing.
     */
    @Override
    protected FengNiaoKAIsv parseIsvByPlat(String jsonParam) {

        if(StringUtils.isNotEmpty(jsonParam)){
            return JSONObject.parseObject(jsonParam,FengNiaoKAIsv.class);
        }

        return null;
    }

    @Override
    protected String getAuthUrlByPlat(FengNiaoKAIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * Cancels in three steps: fetch the allowed cancel reasons, pre-cancel to learn the fee, then
     * cancel. Only a 200 reply to the final call marks success. A failure in the first step or the
     * last step returns isSuccess false; a pre-cancel failure is only logged.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        OrderCancelVo orderCancelVo = new OrderCancelVo();
        // Starts as a failure so every early return below reports isSuccess false.
        orderCancelVo.setIsSuccess(false);

        int cancelCode ;

        try{
            //获取可用取消码
            FengNiaoKAGetCancelReasonRequest request = new FengNiaoKAGetCancelReasonRequest();
            request.setOrderId(command.getPlatOrderNo());

            String data = JSONObject.toJSONString(request);

            FengNiaoKAResponse baseResponse = post(data,businessUrl + getCancelReasonList,isv,"查询取消订单可用原因");

            if(!"200".equals(baseResponse.getCode())){
                return orderCancelVo;
            }

            FengNiaoKAGetCancelReasonResponse response = JSONObject.parseObject(baseResponse.getBusinessData(), FengNiaoKAGetCancelReasonResponse.class);

            // The first reason's cancel code is used for both the pre-cancel and the cancel
            // request.
            List<CancelReasonDTO> cancelReasonList = response.getCancelReasonList();

            // An empty reason list means the platform offers no way to cancel, so the method stops
            // before sending any cancel call.
            if(CollectionUtils.isEmpty(cancelReasonList)){
                return orderCancelVo;
            }
            //获取取消码
            cancelCode = response.getCancelReasonList().get(0).getOrderCancelCode();

        }catch (Exception e){
            // A token, HTTP or parsing failure while fetching reasons also ends the method with a
            // failed result.
            return orderCancelVo;
        }


//        预取消订单
        FengNiaoKAPreCancelRequest preRequest = new FengNiaoKAPreCancelRequest();
        // The pre-cancel request carries the same order id and cancel code that the final cancel
        // will send.
        preRequest.setOrderId(command.getPlatOrderNo());
        preRequest.setOrderCancelCode(cancelCode);
        String preData = JSONObject.toJSONString(preRequest);
        //无论预取消成功与否，都走正常取消订单流程
        long cancelCost = 0L;
        // The fee learned here, in cents, is sent back with the cancel request. It stays 0 when
        // the pre-cancel fails or replies with a non-200 code.
        try {
            FengNiaoKAResponse baseResponse = post(preData,businessUrl+preCancelOrder,isv,"预取消订单");
            if("200".equals(baseResponse.getCode())){
                FengNiaoKAPreCancelResponse response = JSONObject.parseObject(baseResponse.getBusinessData(), FengNiaoKAPreCancelResponse.class);
                cancelCost = response.getActualCancelCostCent();
            }
        }catch (Exception e){
            log.info("【蜂鸟KA】-【预取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}",e.getMessage(),preData);
        }


        FengNiaoKACancelOrderRequest request = new FengNiaoKACancelOrderRequest();

        request.setOrderId(command.getPlatOrderNo());
        request.setOrderCancelCode(cancelCode);
        request.setOrderCancelOtherReason(command.getCancelReasonDetail());
        // Cancel role is sent as the fixed value 1.
        request.setOrderCancelRole(1);
        request.setActualCancelCostCent(cancelCost);
        String data = JSONObject.toJSONString(request);

        try {
            FengNiaoKAResponse baseResponse = post(data,businessUrl + cancelOrder,isv,"取消订单");

            if("200".equals(baseResponse.getCode())){

                orderCancelVo.setIsSuccess(true);
                // A fee is reported only when non-zero: 300 cents becomes a deduct fee of 3.00,
                // rounded HALF_UP to two decimals.
                if(0L != cancelCost){
                    orderCancelVo.setDeductFee(new BigDecimal(cancelCost).divide(new BigDecimal(100)).setScale(2,RoundingMode.HALF_UP));
                }
            }
        }catch (Exception e){
            // An exception here returns the failed result without writing the closing response
            // log.
            return orderCancelVo;
        }
        log.info("【蜂鸟KA】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(orderCancelVo));
        return orderCancelVo;
    }

    /**
     * Fetches the platform order detail and fills status, rider name and phone, and amounts. It
     * always returns an object carrying the local order number, and that object has no other
     * fields when the call fails or replies with a non-200 code.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, FengNiaoKAIsv isv) {

        log.info("【蜂鸟KA】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        RefreshOrderStatusVo orderStatusVo = new RefreshOrderStatusVo();
        orderStatusVo.setOrderNo(command.getOrderNo());

        FengNiaoKAQueryOrderRequest request = new FengNiaoKAQueryOrderRequest();
        request.setOrderId(command.getPlatOrderNo());
        String data = JSONObject.toJSONString(request);

        try {
            FengNiaoKAResponse baseResponse = post(data,businessUrl + getOrderDetail,isv,"刷新订单状态");

            if("200".equals(baseResponse.getCode())){

                FengNiaoKAQueryOrderResponse response = JSONObject.parseObject(baseResponse.getBusinessData(), FengNiaoKAQueryOrderResponse.class);

                // transStatus maps the platform order status to the local status enum.
                orderStatusVo.setOrderStatus(transStatus(response.getOrderStatus()));
                orderStatusVo.setOperatorName(response.getCarrierDriverName());
                orderStatusVo.setOperatorPhone(response.getCarrierDriverPhone());

                // Both amounts come back in cents and are converted to decimals.
                BigDecimal orderTotalAmount = new BigDecimal(response.getOrderTotalAmountCent()).divide(new BigDecimal(100));
                BigDecimal orderActualAmount = new BigDecimal(response.getOrderActualAmountCent()).divide(new BigDecimal(100));

                // With an own-capacity parameter the charged amount is the actual amount;
                // otherwise it is the total. The discount is total minus actual in both cases.
                // Total 1000 and actual 800 cents give 8 and 2 in the first case, and 10 and 2
                // otherwise.
                if(!StringUtils.isEmpty(command.getOwnParam())){
                    orderStatusVo.setOrderAmount(orderActualAmount);
                    orderStatusVo.setDiscountAmount(orderTotalAmount.subtract(orderActualAmount));
                }else{
                    orderStatusVo.setOrderAmount(orderTotalAmount);
                    orderStatusVo.setDiscountAmount(orderTotalAmount.subtract(orderActualAmount));
                }
            }

        }catch (Exception e){
            // Any exception, including a null status failing to unbox in transStatus, returns the
            // object with only the order number set.
            return orderStatusVo;
        }
        log.info("【蜂鸟KA】-【刷新订单状态】-【上层】-【响应报文】：{}",JSON.toJSONString(orderStatusVo));
        return orderStatusVo;
    }

    /**
     * Does nothing for this platform.
     */
    @Override
    public void sendMessageByPlat(String phoneNumber, FengNiaoKAIsv isv) {
    }

    /**
     * Always returns null.
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, FengNiaoKAIsv isv) {
        return null;
    }

    /**
     * Always reports false without calling the platform.
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, FengNiaoKAIsv isv) {
        return false;
    }

    /**
     * Always returns null.
     */
    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, FengNiaoKAIsv isv) {
        return null;
    }

    /**
     * Always returns null.
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    /**
     * Does nothing for this platform.
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, FengNiaoKAIsv isv) {
    }

    /**
     * Always returns null.
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(FengNiaoKAIsv isv, IPaoTuiBindCommand command) {
        return null;
    }

    /**
     * Downloads an image from its URL, sends it Base64-encoded with its file suffix to the upload
     * endpoint, and returns the hash the platform assigns to it. createStoreByPlat and
     * updateStoreByPlat treat a null or empty hash, or any exception, as a failed store request.
     */
    private String getHashImage(String image,FengNiaoKAIsv isv){


        log.info("【蜂鸟KA】-【上传图片】-【上层】-【请求报文】：{}",image);
        FengNiaoKAFileUploadRequest request = new FengNiaoKAFileUploadRequest();

        // The file type is the text after the last dot of the URL, for example jpg.
        String fileType = FileUtil.getSuffix(image);

        byte[] bytes = null;
        try {
            URL url = new URL(image);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout is set, to 5000 ms.
            conn.setConnectTimeout(5000);
            InputStream inStream = conn.getInputStream();//通过输入流获取图片数据
            bytes = readInputStream(inStream);
        } catch (Exception e) {
            // A failed download is only printed, so bytes stays null and the Base64 encode on the
            // next statement throws; the store methods' catch then reports FAIL.
            e.printStackTrace();
        }

        String fileBinary = Base64.getEncoder().encodeToString(bytes);

        request.setFileType(fileType);
        request.setFileBinary(fileBinary);

        // An empty response is the fallback when the upload call throws, so the hash lookup at the
        // end runs against empty business data.
        FengNiaoKAResponse response = new FengNiaoKAResponse();

        try{

            response = post(JSONObject.toJSONString(request),businessUrl+fileUpload,isv,"上传图片");
        }catch (Exception e){
            log.error("【蜂鸟KA】-【上传图片】 接口失败" + e);
            e.printStackTrace();
        }

        log.info("【蜂鸟KA】-【上传图片】-【上层】-【响应报文】：{}", JSON.toJSONString(response));

        // The platform returns the hash inside the business data, which is parsed into the upload
        // response here.
        return JSONObject.parseObject(response.getBusinessData(),FengNiaoKAFileUploadResponse.class).getHash();
    }


    /**
     * Reads the stream to its end into memory in 1024-byte chunks and returns every byte read; an
     * empty stream gives an empty array. The input stream is closed only after a complete read.
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        //读取缓冲区
        byte[] buffer = new byte[1024];
        //每次读取的字节数，如果为-1，代表全部读取完毕
        int len = 0;
        //从输入流读入buffer，直到读完
        while( (len=inStream.read(buffer)) != -1 ){
            //把buffer中读到的len个字节写入输出流
            outStream.write(buffer, 0, len);
        }
        //关闭输入流
        inStream.close();
        //返回读到的全部字节
        return outStream.toByteArray();
    }


    /**
     * Shared transport for all business calls. It wraps the business JSON in the platform
     * envelope, adds a per-merchant access token and a signature made with the merchant secret,
     * and posts it. Failures from token retrieval or HTTP are thrown to the caller.
     */
    private FengNiaoKAResponse post(String data,String url,FengNiaoKAIsv isv,String interfaceName){

        FengNiaoKABaseRequest request = new FengNiaoKABaseRequest();
        // Envelope version is fixed at "1.0", and the timestamp is the current time in
        // milliseconds, sent as a string.
        request.setVersion("1.0");
        request.setTimestamp(String.valueOf(System.currentTimeMillis()));
        request.setMerchantId(isv.getMerchantId());
        // May block on the token lock and call the token service when the cached token is missing,
        // and throws if no token can be obtained.
        request.setAccessToken(getToken(isv));
        request.setAppId(isv.getAppId());
        request.setBusinessData(data);

        // Signed after every other envelope field is set, then attached.
        String sign = FengNiaoKASignUtil.sign(request,isv.getSecret());
        request.setSignature(sign);

        // A new RestTemplate is created on each call.
        RestTemplate restTemplate=new RestTemplate();

        log.info("【蜂鸟KA】-【{}】-【平台】-【请求报文】：{}，请求url：【{}】",interfaceName,JSON.toJSONString(request),url);

        FengNiaoKAResponse response = restTemplate.postForObject(url,request,FengNiaoKAResponse.class);

        log.info("【蜂鸟KA】-【{}】-【平台】-【响应报文】：{}",interfaceName,JSON.toJSONString(response));

        return response;
    }


    /**
     * Maps internal category ids to platform category codes: 1 gives "12", 6 gives "72", and null
     * or any unlisted id, such as 8, gives "101".
     */
    private String tranCategory(Long categoryId){
        if(null == categoryId){
            return "101";
        }
        switch (categoryId.intValue()){
            case 1:return "12";
            case 2:return "64";
            case 3:return "35";
            case 4:return "33";
            case 5:return "13";
            case 6:return "72";
            case 7:return "51";
            case 9:return "612";
            case 10:return "62";
            case 11:return "613";
            default:return "101";
        }
    }

    /**
     * Maps the demand-platform code: "1" gives 2, "2" gives 6, "3" gives 8, and null or any other
     * value gives 0.
     */
    private Integer transOrderSource(String orderSource){

        if("1".equals(orderSource)){
            return 2;
        }else if("2".equals(orderSource)){
            return 6;
        }else if("3".equals(orderSource)){
            return 8;
        }
        return 0;
    }

    /**
     * Platform statuses 0 and 1 both map to WAIT_ORDER_TAKING, 20 to WAIT_PICKUP, 80 to
     * RIDER_ARRIVED and 2 to IN_DELIVERY. 3 maps to COMPLETED, 4 to CANCELLED, and any other value
     * to ERROR_ORDER. A null status fails to unbox and throws.
     */
    private CustomerOrderStatusEnum transStatus(Integer status){

        switch (status){
            case 0: return CustomerOrderStatusEnum.WAIT_ORDER_TAKING;
            case 1: return CustomerOrderStatusEnum.WAIT_ORDER_TAKING;
            case 2: return CustomerOrderStatusEnum.IN_DELIVERY;
            case 20: return CustomerOrderStatusEnum.WAIT_PICKUP;
            case 80: return CustomerOrderStatusEnum.RIDER_ARRIVED;
            case 3: return CustomerOrderStatusEnum.COMPLETED;
            case 4: return CustomerOrderStatusEnum.CANCELLED;
            default: return CustomerOrderStatusEnum.ERROR_ORDER;
        }
    }

    /**
     * Returns the merchant's access token, using double-checked locking around the Redis cache.
     * The cache is read without the lock first; on a miss, one caller per merchant renews the
     * token while others wait and then reuse what it cached. The cached value is the whole
     * TokenData JSON, so both return paths parse it to get the access token.
     */
    private String getToken(FengNiaoKAIsv isv){
        // Fast path: a cached token is returned without taking the lock.
        Object token = redisUtil.get("capacity:fengniaoka:cache:token:" + isv.getMerchantId());
        if(token == null) {
            // The lock is per merchant, so renewing one merchant's token never blocks another's.
            Lock lock = redisLockRegistry.obtain(CACHE_FENGNIAOKA_TOKEN + ":" + isv.getMerchantId());
            try {
                //尝试获得锁
                lock.lock();
                // Read again under the lock, because another caller may have stored a fresh token
                // while this one waited; without this each waiter would renew the token again.
                token = redisUtil.get("capacity:fengniaoka:cache:token:" + isv.getMerchantId());
                long temp = 0;
                if (null == token) {
                    int i = 0;
                    // With i starting at 0, the loop body runs for i equal to 1 and 2, so renewal
                    // is attempted at most twice.
                    while (++i < 3) {
                        TokenData tokenData = null;
                        try {
                            tokenData = refreshToken(isv);
                        } catch (JeecgBootException e) {
                            // refreshToken and queryToken wrap their failures in
                            // JeecgBootException, which counts here as one failed attempt.
                            continue;
                        }
                        // A reply without an access token or an expiry is treated as a failed
                        // attempt.
                        if (tokenData == null || tokenData.getAccessToken() == null || tokenData.getExpireIn() == null) {
                            continue;
                        }
                        token = JSONObject.toJSONString(tokenData);
                        Integer expireAt = Integer.parseInt(tokenData.getExpireIn());
                        // The cache lifetime is the reported expiry minus 6000: an expiry of 10000
                        // gives 4000. An expiry of 5000 gives -1000, which does not end the loop,
                        // so another attempt is made while the last token is kept.
                        temp = expireAt - 6000;
                        if (temp > 0 && token != null) {
                            break;
                        }
                    }
                    // Reached only when every attempt failed without producing a token; nothing is
                    // cached and the lock is still released by the finally block.
                    if (token == null) {
                        throw new JeecgBootException("蜂鸟KA三次获取token失败！");
                    }
                    // The cache lifetime comes from the last attempt that produced a token.
                    redisUtil.set("capacity:fengniaoka:cache:token:" + isv.getMerchantId(), token, temp);
                }
            } finally {
                //需要在finall释放锁，避免死锁
                lock.unlock();
            }
            // Covers the path where the lock holder found the token already cached, before it is
            // parsed.
            if (token == null) {
                throw new JeecgBootException("蜂鸟三次获取token失败！");
            }
            TokenData tokenData = JSONObject.parseObject((String) token, TokenData.class);
            return tokenData.getAccessToken();
        }else{
            TokenData tokenData = JSONObject.parseObject((String) token,TokenData.class);
            return tokenData.getAccessToken();
        }
    }

    /**
     * Returns a fresh TokenData for the merchant. It uses the cached refresh token when one exists
     * and otherwise falls back to the authorization-code request in queryToken. A non-200 reply
     * returns null, and any exception becomes a JeecgBootException.
     */
    public TokenData refreshToken(FengNiaoKAIsv isv){

        log.info("【蜂鸟即送】-【刷新token】-【上层】-【请求报文】：{}",isv.getMerchantId());

        // A missing or empty refresh token means no successful token request has been cached for
        // this merchant, or its cached copy has expired.
        Object refreshToken = redisUtil.get(CACHE_FENGNIAOKA_REFRESHTOKEN + isv.getMerchantId());
        if(ObjectUtils.isEmpty(refreshToken)){
            log.info("【蜂鸟KA】-【refreshToken不存在】-【选择去获取token】-【平台】");
            TokenData tokenData = queryToken(isv);
            return tokenData;
        }else{
            RefreshTokenRequest request = new RefreshTokenRequest();
            request.setAppId(isv.getAppId());
            request.setGrantType("refresh_token");
            request.setMerchantId(isv.getMerchantId());
            request.setTimestamp(System.currentTimeMillis());
            request.setRefresh_token((String) refreshToken);

            // The refresh request has its own signing routine, applied once all fields are set.
            String sign = FengNiaoKASignUtil.refreshTokenSign(request,isv.getSecret());
            request.setSignature(sign);

            TokenData tokenData = null;
            try{
                log.info("【蜂鸟KA】-【刷新token】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
                RestTemplate restTemplate=new RestTemplate();
                // Posts to the token base URL joined with "refreshToken".
                FengNiaoKAResponse response = restTemplate.postForObject(tokenUrl + "refreshToken",request,FengNiaoKAResponse.class);
                log.info("【蜂鸟KA】-【刷新token】-【平台】-【响应报文】：{} -【请求报文】：{}",JSONObject.toJSONString(response),JSONObject.toJSONString(request));
                // Returns null rather than throwing, and getToken counts that as a failed attempt.
                if(!"200".equals(response.getCode())){
                    log.info("【蜂鸟KA】-【刷新token】-【平台】-【失败】：{}",response.getMsg());
                    return null;
                }

                // The refresh token is then cached again for a lifetime of reExpireIn minus 60000,
                // so later renewals use the refresh path; a non-numeric reExpireIn throws and is
                // wrapped below.
                tokenData = JSONObject.parseObject(response.getBusinessData(),TokenData.class);
                //存redis

                redisUtil.set(CACHE_FENGNIAOKA_REFRESHTOKEN + isv.getMerchantId(), tokenData.getRefreshToken(),Long.valueOf(tokenData.getReExpireIn()) - 60000);

            }catch (Exception e){
                // Every failure in the call, parse or cache step is logged with the app id and
                // rethrown as JeecgBootException.
                log.error(" 【蜂鸟KA】-【刷新token】 ，账户信息appid ={} , msg = {}  ",isv.getAppId(),e);
                throw  new  JeecgBootException("刷新token失败");
            }
            log.info("【蜂鸟KA】-【刷新token】-【上层】-【响应报文】：{}",JSON.toJSONString(tokenData));
            return tokenData;
        }


    }

    /**
     * Requests a first token with the authorization-code grant, using the code stored in the
     * merchant's isv record, and caches the returned refresh token. Later renewals can then go
     * through refreshToken instead.
     */
    private TokenData queryToken(FengNiaoKAIsv isv){
        log.info("【蜂鸟即送】-【获取token】-【上层】-【请求报文】：{}",isv.getMerchantId());
        GetTokenRequest request = new GetTokenRequest();
        request.setAppId(isv.getAppId());
        request.setGrantType("authorization_code");
        request.setMerchantId(isv.getMerchantId());
        request.setTimestamp(System.currentTimeMillis());
        request.setCode(isv.getCode());

        String sign = FengNiaoKASignUtil.getTokenSign(request,isv.getSecret());
        request.setSignature(sign);

        TokenData tokenData = null;
        try{
            log.info("【蜂鸟KA】-【获取token】-【平台】-【请求报文】：{}",JSONObject.toJSONString(request));
            RestTemplate restTemplate=new RestTemplate();
            // Posts to the token base URL joined with "token".
            FengNiaoKAResponse response = restTemplate.postForObject(tokenUrl + "token", request,
                    FengNiaoKAResponse.class);
            log.info("【蜂鸟KA】-【获取token】-【平台】-【响应报文】：{} -【请求报文】：{}",JSONObject.toJSONString(response),JSONObject.toJSONString(request));
            // A non-200 reply returns null, which getToken treats as a failed attempt.
            if(!"200".equals(response.getCode())){
                log.info("【蜂鸟KA】-【获取token】-【平台】-【失败】：{}",response.getMsg());
                return null;
            }

            // The refresh token is cached with the same lifetime rule as in refreshToken,
            // reExpireIn minus 60000.
            tokenData = JSONObject.parseObject(response.getBusinessData(),TokenData.class);
            //存redis
            redisUtil.set(CACHE_FENGNIAOKA_REFRESHTOKEN + isv.getMerchantId(), tokenData.getRefreshToken(),Long.valueOf(tokenData.getReExpireIn()) - 60000);

        }catch (Exception e){
            // Failures are logged with the app id and rethrown as JeecgBootException, which the
            // retry loop in getToken absorbs.
            log.error(" 【蜂鸟KA】-【获取token】 ，账户信息appid ={} , msg = {}  ",isv.getAppId(),e);
            throw  new  JeecgBootException("获取token失败");
        }
        log.info("【蜂鸟KA】-【获取token】-【上层】-【响应报文】：{}",JSON.toJSONString(tokenData));
        return tokenData;

    }

}
