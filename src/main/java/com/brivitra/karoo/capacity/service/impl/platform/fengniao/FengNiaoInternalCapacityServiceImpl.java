/*
 * Adapts the shared internal capacity operations (store create, update and verification lookup,
 * pricing, ordering, cancelling, status refresh, tipping, balance and rider location) to the
 * FengNiao delivery API through LocalElemeClient. Each platform call builds an SDK request from
 * the ISV credentials and posts it to fengNiaoAuthHost plus the request's method name, with a
 * token from getToken. It then checks the ElemeResponse envelope's errno and parses its data into
 * a typed response before mapping it to the upper-layer value object. Tokens are cached in Redis
 * per user id and refreshed under a Redis lock. valuationByPlat writes a JSON snapshot that
 * createOrderByPlat and refreshOrderStatusByPlat read back later. Money goes to the platform in
 * fen (yuan × 100) and comes back divided by 100.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniao;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.UUID;
import cn.hutool.core.text.UnicodeUtil;
import cn.hutool.core.util.StrUtil;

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
import com.brivitra.karoo.capacity.service.impl.platform.fengniao.constants.ElemeProductEnum;
import com.brivitra.karoo.capacity.service.impl.platform.fengniao.response.ElemeQueryProductListResponse;
import com.brivitra.karoo.capacity.service.impl.platform.fengniao.util.LocalElemeClient;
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
import com.brivitra.karoo.contants.CapacityCancelReasonCommonEnum;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityOrderSourceMappingEnum;
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.util.RedisLockRegistry;
import com.fshows.sdk.ele.api.ElemeApiException;
import com.fshows.sdk.ele.api.ElemeResponse;
import com.fshows.sdk.ele.api.enums.ElemeResultCodeEnum;
import com.fshows.sdk.ele.api.enums.ElemeVerifyStatusEnum;
import com.fshows.sdk.ele.api.request.ElemeAddTipRequest;
import com.fshows.sdk.ele.api.request.ElemeCancelOrderRequest;
import com.fshows.sdk.ele.api.request.ElemeCreateOrderRequest;
import com.fshows.sdk.ele.api.request.ElemeCreateShopRequest;
import com.fshows.sdk.ele.api.request.ElemeModifyShopRequest;
import com.fshows.sdk.ele.api.request.ElemeQueryAmountRequest;
import com.fshows.sdk.ele.api.request.ElemeQueryAvailableProductListRequest;
import com.fshows.sdk.ele.api.request.ElemeQueryCancelPriceRequest;
import com.fshows.sdk.ele.api.request.ElemeQueryKnightInfoRequest;
import com.fshows.sdk.ele.api.request.ElemeQueryOrderDetailRequest;
import com.fshows.sdk.ele.api.request.ElemeQueryOrderPriceRequest;
import com.fshows.sdk.ele.api.request.ElemeShopDetailRequest;
import com.fshows.sdk.ele.api.request.ElemeTokenRequest;
import com.fshows.sdk.ele.api.request.ElemeUploadFileRequest;
import com.fshows.sdk.ele.api.response.ElemeAddTipResponse;
import com.fshows.sdk.ele.api.response.ElemeCancelOrderResponse;
import com.fshows.sdk.ele.api.response.ElemeCreateOrderResponse;
import com.fshows.sdk.ele.api.response.ElemeCreateShopResponse;
import com.fshows.sdk.ele.api.response.ElemeModifyShopResponse;
import com.fshows.sdk.ele.api.response.ElemeQueryAmountResponse;
import com.fshows.sdk.ele.api.response.ElemeQueryCancelPriceResponse;
import com.fshows.sdk.ele.api.response.ElemeQueryKnightInfoResponse;
import com.fshows.sdk.ele.api.response.ElemeQueryOrderDetailResponse;
import com.fshows.sdk.ele.api.response.ElemeQueryOrderPriceResponse;
import com.fshows.sdk.ele.api.response.ElemeShopDetailResponse;
import com.fshows.sdk.ele.api.response.ElemeTokenResponse;
import com.fshows.sdk.ele.api.response.ElemeUploadFileResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Implements the platform hooks of AbstractInternalCapacityServiceImpl for FengNiaoIsv
 * credentials, which parseIsvByPlat reads from a JSON string; the class keeps no per-request
 * state, and every method builds its own LocalElemeClient from the ISV passed in.
 */
@Service
public class FengNiaoInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<FengNiaoIsv> {

    private static final Logger log = LoggerFactory.getLogger(FengNiaoInternalCapacityServiceImpl.class);


    /**
     * Gateway base for every call: each request's API method name is appended to this value with
     * no separator added. It resolves to an empty string when the property is not configured.
     */
    @Value(value = "${capacity.auth.fengniao:}")
    private String fengNiaoAuthHost;

    /**
     * Holds the cached platform token under "capacity:fengniao:cache:token:" plus the ISV user id,
     * read and written only by getToken.
     */
    @Autowired
    private RedisUtil redisUtil;
    /**
     * Supplies the distributed lock that getToken takes so that concurrent callers for the same
     * user id do not all refresh the token at once.
     */
    @Autowired
    private RedisLockRegistry redisLockRegistry;

    /**
     * Used only as the lock-key prefix; getToken appends another ":" and the user id, so the lock
     * key ("cache:fengniao:token::" + userId) differs from the token cache key.
     */
    private final String CACHE_FENGNIAO_TOKEN = "cache:fengniao:token:";

    /**
     * Uploads the business licence and ID-card front images first, when given, to get platform
     * file hashes. It then sends the create-shop request and maps the outcome to SUCCESS with the
     * platform shop id, or to FAIL with a message. An upload failure returns FAIL before the shop
     * request is sent.
     */
    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【创建门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityAddStoreVo vo = new CapacityAddStoreVo();
        vo.setStoreNo(command.getStoreNo());
        // A fresh client is built from the ISV's app id, secret and user id on each call; no
        // client is shared across methods.
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeCreateShopRequest request = new ElemeCreateShopRequest();
        request.setUserId(isv.getUserId());
        request.setAppid(isv.getAppId());
        // The out-shop id carries our own store number, while the platform's shop id comes back in
        // the response and is stored as platStoreNo.
        request.setOutShopId(command.getStoreNo());
        request.setShopName(command.getStoreName());
        request.setShopPhone(command.getContactPhone());
        request.setShopPoiAddress(command.getLngAndLatAddress());
        request.setShopDetailAddress(command.getAddress());
        request.setShopLatitude(command.getLatitude());
        request.setShopLongitude(command.getLongitude());
        request.setShopCategory(command.getCategory());
        request.setShopOwnerName(command.getContactName());
        request.setShopOwnerIdcard(command.getIdCardNo());
        // The upload result's errno decides whether creation continues; a non-success code copies
        // the platform errmsg into the VO and stops here.
        if (StringUtils.isNotBlank(command.getBusinessLicenseImg())) {
            ElemeUploadFileResponse hashByUpdateImage = getHashByUpdateImage(elemeClient, command.getBusinessLicenseImg(),isv);
            if (!hashByUpdateImage.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                vo.setErrorMessage(hashByUpdateImage.getErrmsg());
                vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                return vo;
            }
            // Blank hash or URL values are turned into null rather than sent as empty strings.
            request.setBusinessLicenceHash(StringUtils.isBlank(hashByUpdateImage.getHash()) ? null : hashByUpdateImage.getHash());
            request.setBusinessLicenceUrl(StringUtils.isEmpty(hashByUpdateImage.getUrl()) ? null : hashByUpdateImage.getUrl());
        }
        if (StringUtils.isNotBlank(command.getFrontIdCardImg())) {
            ElemeUploadFileResponse hashByUpdateImage = getHashByUpdateImage(elemeClient, command.getFrontIdCardImg(),isv);
            if (!hashByUpdateImage.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                vo.setErrorMessage(hashByUpdateImage.getErrmsg());
                vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                return vo;
            }
            request.setShopOwnerIdcardHash(StringUtils.isEmpty(hashByUpdateImage.getHash()) ? null : hashByUpdateImage.getHash());
            request.setShopOwnerIdcardUrl(StringUtils.isEmpty(hashByUpdateImage.getUrl()) ? null : hashByUpdateImage.getUrl());
        }
        request.setBusinessLicenceUrl(command.getBusinessLicenseImg());
        request.setSuCode(command.getBusinessLicenseNo());
        try {
            log.info("【蜂鸟即送】-【创建门店】-【平台】-【请求报文】：{}", JSON.toJSONString(request));
            // getToken may throw when no token can be obtained; that exception lands in the catch
            // below and turns into a FAIL result.
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【创建门店】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            if (StringUtils.isNotBlank(result)) {
                // The envelope's data field is a JSON string, parsed a second time into the typed
                // create-shop response.
                ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
                if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                    ElemeCreateShopResponse response = JSON.parseObject(elemeResponse.getData(), ElemeCreateShopResponse.class);
                    // Copies the envelope's matching properties (such as errno and errmsg) onto
                    // the typed response, which does not receive them from the data JSON.
                    BeanUtils.copyProperties(elemeResponse, response);
                    vo.setPlatStoreNo(response.getShopId());
                    vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
                    vo.setStoreNo(command.getStoreNo());
                } else {
                    vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                    vo.setErrorMessage(elemeResponse.getErrmsg());
                }
            } else {
                // A blank response body is treated as a failure with a fixed system-error message.
                vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                vo.setErrorMessage("系统异常，响应为空！");
            }
        } catch (Exception e) {
            log.error(" 【蜂鸟即送】-【创建门店请求】 失败 userId :{} msg : {} ", isv.getUserId(), e);
            e.printStackTrace();
            // Any exception, including a parse failure or token failure, ends as FAIL with the
            // same fixed message as an empty response.
            vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            vo.setErrorMessage("系统异常，响应为空！");
        }
        log.info("【蜂鸟即送】-【创建门店】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Starts from SUCCESS and downgrades to FAIL on an empty body, a non-success errno, a data
     * payload whose success flag is false, or an exception. The platform shop is addressed by the
     * platform store number saved at creation.
     */
    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【更新门店】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CapacityUpdateStoreVo capacityUpdateStoreVo = new CapacityUpdateStoreVo();
        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeModifyShopRequest request = new ElemeModifyShopRequest();
        request.setUserId(isv.getUserId());
        request.setAppid(isv.getAppId());
        // Uses the platform's own shop id (platStoreNo), not our store number as in creation.
        request.setShopId(command.getPlatStoreNo());
        request.setShopDetailAddress(command.getAddress());
        request.setShopPoiAddress(command.getLngAndLatAddress());
        request.setShopName(command.getStoreName());
        request.setShopPhone(command.getContactPhone());
        request.setShopLongitude(command.getLongitude());
        request.setShopLatitude(command.getLatitude());
        request.setShopCategory(command.getCategory());
        try {
            log.info("【蜂鸟即送】-【更新门店】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【更新门店】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            if (StringUtils.isNotBlank(result)) {
                ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
                if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                    ElemeModifyShopResponse response = JSON.parseObject(elemeResponse.getData(), ElemeModifyShopResponse.class);
                    // A success errno only means the call went through; the data payload carries
                    // its own success flag and message, which are checked separately.
                    if (!response.getSuccess()) {
                        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                        capacityUpdateStoreVo.setErrorMessage(response.getMessage());
                    }
                } else {
                    capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                    capacityUpdateStoreVo.setErrorMessage(elemeResponse.getErrmsg());
                }
            } else {
                capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                capacityUpdateStoreVo.setErrorMessage("系统异常，响应为空！");
            }
        } catch (Exception e) {
            log.error(" 【蜂鸟即送】-【更新门店请求】 失败 userId :{} msg : {} ", isv.getUserId(), e);
            e.printStackTrace();
            capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            // Unlike creation, the exception's own message is passed up as the error message.
            capacityUpdateStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【蜂鸟即送】-【更新门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityUpdateStoreVo));
        return capacityUpdateStoreVo;
    }

    /**
     * Queries the shop's verification state and maps it: VERIFY_SUCCESS becomes SUCCESS, VERIFYING
     * becomes CREATING, and any other state becomes FAIL. A non-success errno or an exception also
     * yields FAIL, because that is the starting value.
     */
    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【查询门店状态】-【上层】-【请求报文】：{}", JSON.toJSONString(store));
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeShopDetailRequest request = new ElemeShopDetailRequest();
        request.setUserId(isv.getUserId());
        // The lookup uses the platform store number kept on the CapacityStore entity.
        request.setShopId(store.getCapacityStoreNo());
        ElemeShopDetailResponse response = new ElemeShopDetailResponse();
        CapacityCommonStoreStatusEnum statusEnum = CapacityCommonStoreStatusEnum.FAIL;
        try {
            log.info("【蜂鸟即送】-【查询门店状态】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(),getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【查询门店状态】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            // fastjson returns null for a null or empty body; throwing here routes that case into
            // the catch, leaving the status at FAIL.
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(elemeResponse.getData(), ElemeShopDetailResponse.class);
                BeanUtils.copyProperties(elemeResponse, response);
                // The verify status is compared against the SDK enum with equals, so the parsed
                // field must hold the same enum value for the match to succeed.
                if (response.getVerifyStatus().equals(ElemeVerifyStatusEnum.VERIFY_SUCCESS)) {
                    statusEnum = CapacityCommonStoreStatusEnum.SUCCESS;
                } else if (response.getVerifyStatus().equals(ElemeVerifyStatusEnum.VERIFYING)) {
                    statusEnum = CapacityCommonStoreStatusEnum.CREATING;
                } else {
                    statusEnum = CapacityCommonStoreStatusEnum.FAIL;
                }
            }
        } catch (Exception e) {
            log.error("    【蜂鸟即送】-【查询门店状态】  调用失败 msg : " + e);
            e.printStackTrace();

        }
        log.info("【蜂鸟即送】-【查询门店状态】-【上层】-【响应报文】：{}", statusEnum);
        return statusEnum;
    }

    /**
     * Finds an available product for the shop, builds a price query from the command, and sends
     * it. It turns the returned fen prices into yuan totals and cost lines. It also writes a JSON
     * snapshot of the quote into valuationInfo for the order and status methods to reuse. When no
     * valid product is found, it returns an empty result.
     */
    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        InternalValuationResult valuationResult = new InternalValuationResult();
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeQueryOrderPriceRequest request = new ElemeQueryOrderPriceRequest();
        request.setUserId(isv.getUserId());
        request.setShopId(command.getShopId());
        // Coupon id "0" is sent on every quote; the platform's chosen coupon comes back as counpId
        // and is kept in the snapshot.
        request.setCouponId("0");
        request.setPkId(null);
        String expectFetchTime;
        // The fetch time is five minutes past the given pickup time, or past now, in epoch
        // seconds; for example, a pickup of 1,700,000,000,000 ms gives (1,700,000,000,000 +
        // 300,000) / 1000 = 1,700,000,300.
        if (command.getExpectedPickupTime() == null) {
            expectFetchTime = (System.currentTimeMillis() + 300000) / 1000 + "";
        } else {
            expectFetchTime = (command.getExpectedPickupTime() + 300000) / 1000 + "";
        }
        request.setExpectFetchTime(expectFetchTime);
        // Overwrites the command's pickup time with the seconds value so that getProductId, which
        // reads it, queries products for the same fetch time as the price request.
        command.setExpectedPickupTime(Long.parseLong(expectFetchTime));
        // Product lookup happens before any price fields are set; the null checks below send the
        // method to the empty-result branch at the end.
        ElemeQueryProductListResponse productId = getProductId(isv, command);
        if (productId != null && productId.getProductId() != null) {
            request.setProductId(productId.getProductId().toString());
            request.setCustomerLon(command.getReceiverLng());
            request.setCustomerLat(command.getReceiverLat());
            // A missing or non-positive weight defaults to 1000 and is also written back into the
            // command.
            if (command.getGoodsWeight() == null || command.getGoodsWeight() <= 0) {
                command.setGoodsWeight(1000);
            }
            request.setGoodsWeight(command.getGoodsWeight().toString());
            // The goods price is converted from yuan to fen; for example, 12.5 becomes "1250.0",
            // because BigDecimal multiplication keeps the scale. A null or zero original price
            // sends "100".
            if (null != command.getOriginalPrice() && command.getOriginalPrice().compareTo(BigDecimal.ZERO) != 0) {
                request.setGoodsPrice(String.valueOf(command.getOriginalPrice().multiply(new BigDecimal(100))));
            } else {
                request.setGoodsPrice("100");
            }
            String tip = "0";
            // A positive tip is sent in fen; for example, 3 yuan gives "300". Otherwise it is "0".
            if (command.getTipAmount() != null && command.getTipAmount().compareTo(BigDecimal.ZERO) > 0) {
                tip = command.getTipAmount().multiply(new BigDecimal(100)).toString();
            }
			request.setOrderTip(tip);
            request.setOrderSource("");
            // The order source is forwarded only when it is a non-blank numeric string; otherwise
            // it stays empty.
            if (!StringUtils.isBlank(command.getDeliveryDemandPlatform()) && NumberUtils.isNumber(command.getDeliveryDemandPlatform())) {
                request.setOrderSource(command.getDeliveryDemandPlatform());
            }
            request.setInsureBusiOrderNo("");
            ElemeQueryOrderPriceResponse response = new ElemeQueryOrderPriceResponse();
            try {
                log.info("【蜂鸟即送】-【计价】-【平台】-【请求报文】：{}", request.getBusinessParam());
                String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
                log.info("【蜂鸟即送】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
                ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
                if (null == elemeResponse) {
                    throw new ElemeApiException("000001", "返回值为空！");
                }
                // A non-success errno returns the still-empty result, so callers see no total
                // amount and no snapshot.
                if (!elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                    return valuationResult;
                }
                response = JSON.parseObject(elemeResponse.getData(), ElemeQueryOrderPriceResponse.class);
                BeanUtils.copyProperties(elemeResponse, response);
            } catch (Exception e) {
                log.error("【蜂鸟即送】-【请求平台计价】接口失败 msg = " + e);
                e.printStackTrace();
            }
            // The platform total is in fen and is truncated to two decimals of yuan; for example,
            // 1234 becomes 12.34. The command's tip, in yuan, is then added on top: 12.34 + 3 =
            // 15.34.
            BigDecimal totalAmount = new BigDecimal(response.getPriceInfo().getTotalPrice()).divide(new BigDecimal(100)).setScale(2, RoundingMode.DOWN);
            if (null != command.getTipAmount()) {
                totalAmount = totalAmount.add(command.getTipAmount());
            }
            valuationResult.setTotalAmount(totalAmount);
            // For own-capacity requests (non-blank ownParam), a positive coupon price is
            // subtracted from the displayed total; for example, 15.34 − 2.00 = 13.34.
            if (StringUtils.isNotBlank(command.getOwnParam())) {
                if (response.getPriceInfo().getCouponPrice() != null && (new BigDecimal(response.getPriceInfo().getCouponPrice()).compareTo(BigDecimal.ZERO) >= 1)) {
                    valuationResult.setTotalAmount(totalAmount.subtract(new BigDecimal(response.getPriceInfo().getCouponPrice()).divide(new BigDecimal(100)).setScale(2, RoundingMode.DOWN)));
                }
            }
            // 设置详细计价
            List<CostDetailVo> detailVos = new ArrayList<>();
            // Price lines whose names contain 券 or 折 are kept only when ownParam is non-null, so
            // the detail list omits coupon and discount lines for other callers. Line values are
            // copied as given, without the fen-to-yuan division.
            response.getPriceDetail().forEach(x -> {
                if (!x.getName().contains("券") && !x.getName().contains("折")) {
                    CostDetailVo detailVo = new CostDetailVo();
                    detailVo.setAmount(new BigDecimal(x.getValue()));
                    detailVo.setExplain(x.getName());
                    detailVos.add(detailVo);
                } else {
                    if (command.getOwnParam() != null) {
                        CostDetailVo detailVo = new CostDetailVo();
                        detailVo.setAmount(new BigDecimal(x.getValue()));
                        detailVo.setExplain(x.getName());
                        detailVos.add(detailVo);
                    }
                }
            });
            // The distance is multiplied by 1000 and truncated to two decimals; for example, 2.5
            // becomes "2500.00". A missing distance stays null.
            valuationResult.setTotalDistance(response.getDistance() == null ? null : new BigDecimal(response.getDistance().doubleValue()).multiply(new BigDecimal(1000)).setScale(2, RoundingMode.DOWN).toString());
            valuationResult.setCostDetailVos(detailVos);
            // The snapshot keeps raw fen prices and the product ids so that createOrderByPlat can
            // place the order on exactly this quote without asking again.
            JSONObject object = new JSONObject();
            object.put("totalPrice", response.getPriceInfo().getTotalPrice());
            object.put("originalPrice", null == command.getOriginalPrice() ? null : String.valueOf(command.getOriginalPrice()));
            object.put("payPrice", response.getPriceInfo().getPayPrice());
			object.put("productId", productId.getProductId());
            object.put("tIndexId", productId.getTIndexid());
            object.put("orderPriceDetailJson", response.getOrderPriceDetailJson());
            object.put("predictDuration",productId.getPredictDuration());
            // This quote time in epoch seconds is what createOrderByPlat compares against now to
            // decide whether the quote is older than 300 seconds.
            object.put("expire", System.currentTimeMillis() / 1000);
            object.put("expectFetchTime", expectFetchTime);
            // The key is spelled "counpId" here and in createOrderByPlat, which reads it under
            // that same name.
            object.put("counpId", response.getCounpId());
            // couponAmount is stored in yuan and only when the coupon price is above zero;
            // refreshOrderStatusByPlat relies on whether the key is present.
            if (response.getPriceInfo().getCouponPrice() != null && (new BigDecimal(response.getPriceInfo().getCouponPrice()).compareTo(BigDecimal.ZERO) >= 1)) {
                object.put("couponAmount", new BigDecimal(response.getPriceInfo().getCouponPrice()).divide(new BigDecimal(100)).setScale(2, RoundingMode.DOWN));
            }
            valuationResult.setValuationInfo(object.toJSONString());
            log.info("【蜂鸟即送】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
            return valuationResult;
        }
        log.info("【蜂鸟即送】-【请求平台计价】 获取标品失败，无可用标品 ！");
        return valuationResult;
    }

    /**
     * Builds the create-order request from the command and the stored valuation snapshot. It
     * re-prices when the snapshot is stale or its fetch time has passed, and returns
     * WAIT_ORDER_TAKING with the platform order number. A non-success errno returns ERROR_ORDER,
     * while a missing snapshot or total price returns a VO without a status.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        CreateOrderVo vo = new CreateOrderVo();
        vo.setCapacityId(command.getCapacityId());
        ElemeCreateOrderRequest request = new ElemeCreateOrderRequest();
        request.setUserId(isv.getUserId());
        request.setOutOrderNo(command.getOrderNo());
        request.setShopId(command.getShopId());
        request.setCustomerAddr(command.getReceiverAddress());
        // The customer POI address comes from a reverse lookup of the receiver coordinates through
        // AutoNaviMapApi, not from the command's address text.
        request.setCustomerPoiAddr(AutoNaviMapApi.getLocation(command.getReceiverLng(), command.getReceiverLat()).getAddress());
        request.setCustomerLongtitude(command.getReceiverLng());
        request.setCustomerLatitude(command.getReceiverLat());
        request.setCustomerName(command.getReceiverName());
        request.setCustomerTel(command.getReceiverPhone());
        // A phone number of the form "main#ext" is split into the number and its extension; for
        // example, "13800000000#123" gives tel 13800000000 and ext 123. A string that splits into
        // more than two parts keeps the whole original string as the phone number.
        if (command.getReceiverPhone().contains("#")) {
            String[] split = command.getReceiverPhone().split("#");
            if (split.length == 1) {
                request.setCustomerTel(split[0]);
            } else if (split.length == 2) {
                request.setCustomerTel(split[0]);
                request.setCustomerExtTel(split[1]);
            }
        }
        //couponId 优惠券id 环境数据     productId 标品id     totalPrice 总配送费，单位分  请求获得
        JSONObject valuationIfo = JSONObject.parseObject(command.getValuationInfo());
        // Without a snapshot nothing can be priced, so the VO is returned carrying only the
        // capacity id.
        if (valuationIfo == null) {
            log.info("【蜂鸟即送】-【请求平台下单】-未获取到计价信息下单失败");
            return vo;
        }
        // A snapshot with no expire stamp is replaced by a fresh quote built from the same command
        // fields.
        String start  = valuationIfo.getString("expire");
        if (StrUtil.isEmpty(start)) {
            InterValuationCommand interValuationCommand = new InterValuationCommand();
            BeanUtils.copyProperties(command, interValuationCommand);
            InternalValuationResult valuationVo = valuationByPlat(interValuationCommand, isv);
            valuationIfo = JSONObject.parseObject(valuationVo.getValuationInfo());
        } else {
            // A quote older than 300 seconds is refreshed; for example, expire 1000 and now 1301
            // give 301 > 300, which triggers a new valuation.
            long endTime = System.currentTimeMillis() / 1000;
            long temp = endTime - Long.valueOf(start);
            if (temp > 300) {
                InterValuationCommand interValuationCommand = new InterValuationCommand();
                BeanUtils.copyProperties(command, interValuationCommand);
                InternalValuationResult valuationVo = valuationByPlat(interValuationCommand, isv);
                valuationIfo = JSONObject.parseObject(valuationVo.getValuationInfo());
            }
        }
        // This default (now plus 40 seconds, or the command's millisecond pickup time divided by
        // 1000) is used only when the snapshot has no expectFetchTime.
        request.setExpectFetchTime(command.getExpectedPickupTime() == null ? (System.currentTimeMillis() + 40000) / 1000 + "" : (command.getExpectedPickupTime()) / 1000 + "");
        if (!StrUtil.isEmpty(valuationIfo.getString("expectFetchTime"))) {
            Long fetchTime = Long.valueOf(valuationIfo.getString("expectFetchTime"));
            long nowTime = (System.currentTimeMillis() + 1000) / 1000;
            // The comparison allows a one-second margin (now + 1 s). Re-pricing with a null pickup
            // time makes valuationByPlat use now plus five minutes, and the new quote is returned
            // to the caller through setValuationVO.
            if (fetchTime < nowTime) {
                // 取货时间已过，重新计价
                InterValuationCommand interValuationCommand = new InterValuationCommand();
                BeanUtils.copyProperties(command, interValuationCommand);
                interValuationCommand.setExpectedPickupTime(null);
                InternalValuationResult valuationVo = valuationByPlat(interValuationCommand, isv);
                valuationIfo = JSONObject.parseObject(valuationVo.getValuationInfo());
                vo.setValuationVO(valuationVo);
            }
            request.setExpectFetchTime(valuationIfo.getString("expectFetchTime"));
        }
        // Coupon id, product id, price detail and tIndexId are all taken from the snapshot so that
        // the order matches the quoted product and price.
        request.setCouponId(valuationIfo.getString("counpId"));
        request.setProductId(valuationIfo.getString("productId"));

        if (command.getGoodsWeight() == null || command.getGoodsWeight() <= 0) {
            command.setGoodsWeight(1000);
        }
        request.setGoodsWeight(command.getGoodsWeight().toString());
        request.setOrderPriceDetailJson(valuationIfo.getString("orderPriceDetailJson"));
        // An empty total price means no usable quote was obtained, so no order is placed and the
        // VO has no status.
        if (StrUtil.isEmpty(valuationIfo.getString("totalPrice"))) {
            return vo;
        }
        request.setTIndexid(valuationIfo.getString("tIndexId"));
        BigDecimal totalPrice = new BigDecimal(valuationIfo.getString("totalPrice"));
        String payPriceStr = valuationIfo.getString("payPrice");
        // The pay price falls back to the total price when the snapshot has none. Fen values are
        // sent as whole numbers, and intValue drops any fraction.
        BigDecimal payPrice = ObjectUtils.isEmpty(payPriceStr) ? totalPrice : new BigDecimal(payPriceStr);
        request.setPayPrice(payPrice.intValue() + "");
        request.setTotalPrice(totalPrice.intValue() + "");
        BigDecimal tip = BigDecimal.ZERO;
        // With a tip, the pay price is recalculated from the total price plus the tip in fen; for
        // example, 1500 + 2.5 × 100 = 1750.
        if (command.getTipAmount() != null && command.getTipAmount().compareTo(BigDecimal.ZERO) > 0) {
            tip = command.getTipAmount().multiply(new BigDecimal(100));  // 小费
            request.setPayPrice(totalPrice.add(tip).intValue() + "");
        }
		request.setOrderTip(tip.intValue() + "");
        // A blank pickup number is sent as a single space rather than an empty string.
        request.setSn(StrUtil.isEmpty(command.getPickUpNumber()) ? " " : command.getPickUpNumber());
        // originalPrice
        if (null != command.getOriginalPrice() && command.getOriginalPrice().compareTo(BigDecimal.ZERO) != 0) {
            request.setGoodsPrice(String.valueOf(command.getOriginalPrice().multiply(new BigDecimal(100))));
        } else {
            String originalPrice = valuationIfo.getString("originalPrice");
            if (ObjectUtils.isEmpty(originalPrice)) {
                request.setGoodsPrice("100");
            } else {
                request.setGoodsPrice(String.valueOf(new BigDecimal(originalPrice).multiply(new BigDecimal(100))));
            }
        }
        request.setOrderSource("");   // 平台单号来源。
        request.setOrderSourceId("");  // 平台单号
        // The source platform is forwarded only when it is numeric, and the external order id only
        // when that source is the FENGNIAO_TO_FENGNIAO mapping code.
        if (!StrUtil.isEmpty(command.getDeliveryDemandPlatform()) && NumberUtils.isNumber(command.getDeliveryDemandPlatform())) {
            request.setOrderSource(command.getDeliveryDemandPlatform());
            if (command.getDeliveryDemandPlatform().equalsIgnoreCase(CapacityOrderSourceMappingEnum.FENGNIAO_TO_FENGNIAO.platformCode)) {
                request.setOrderSourceId(command.getOutOrderId());
            }
        }
        request.setOrderRemark(command.getNote());
        // The predicted duration comes from the quoted product and defaults to 0 when absent.
        request.setPredictDuration(valuationIfo.getString("predictDuration") == null ? 0 : Integer.parseInt(valuationIfo.getString("predictDuration")));  // 预计配送时长
        ElemeCreateOrderResponse response = new ElemeCreateOrderResponse();
        try {
            log.info("【蜂鸟即送】-【下单】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}", UnicodeUtil.toString(result), request.getBusinessParam());
            // The body is unescaped with UnicodeUtil before both logging and parsing, so escaped
            // characters such as those in errmsg become readable text.
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(UnicodeUtil.toString(result), ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            // A platform rejection is returned as ERROR_ORDER with the platform's message as the
            // failure reason.
            if (!elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                vo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                vo.setFailSendReason(elemeResponse.getErrmsg());
                return vo;
            }
            response = JSON.parseObject(elemeResponse.getData(), ElemeCreateOrderResponse.class);
            BeanUtils.copyProperties(elemeResponse, response);
        } catch (Exception e) {
            log.error("【蜂鸟即送】-【请求平台下单】 接口调用失败 msg = " + e);
            e.printStackTrace();
        }
        // The status is set after the try block, so a call that went through the catch still
        // reaches this assignment, with the order number taken from the empty response.
        vo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
        vo.setCapacityOrderId(response.getOrderNo());
        log.info("【蜂鸟即送】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Returns the account balance in yuan, or null when the call fails, the errno is not success,
     * or the account or balance is missing.
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【查询账户余额】-【上层】-【请求报文】：{}", "无需参数");
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeQueryAmountRequest request = new ElemeQueryAmountRequest();
        request.setUserId(isv.getUserId());
        ElemeQueryAmountResponse response = new ElemeQueryAmountResponse();
        BigDecimal balance = null;
        try {
            log.info("【蜂鸟即送】-【查询账户余额】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【查询账户余额】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(elemeResponse.getData(), ElemeQueryAmountResponse.class);
                BeanUtils.copyProperties(elemeResponse, response);
                if (response.getAccount() != null && response.getAccount().getBalance() != null) {
                    // A zero balance is given explicit scale 2 ("0.00"); otherwise the fen value
                    // is divided by 100.00, so 1600001 gives 16000.01.
                    if (response.getAccount().getBalance() == 0) {
                        balance = new BigDecimal("0.00");
                    } else {
                        balance = new BigDecimal(new BigDecimal(response.getAccount().getBalance()).divide(new BigDecimal(100).setScale(2, BigDecimal.ROUND_HALF_UP)).toPlainString());
                    }
                }
            }

        } catch (Exception e) {
            log.error("【蜂鸟即送】-【查询账户余额】 接口调用失败 msg:" + e);
            e.printStackTrace();
        }
        log.info("【蜂鸟即送】-【查询账户余额】-【上层】-【响应报文】：{}", balance);
        return balance;
    }

    public static void main(String args[]){
       BigDecimal balance=null;
       Long account=1600001l;
        if (account == 0) {
            balance = new BigDecimal("0.00");
        } else {
            balance = new BigDecimal(account).divide(new BigDecimal(100).setScale(2, BigDecimal.ROUND_HALF_UP));
            balance = new BigDecimal(balance.toPlainString());
        }
        System.out.println(balance);
    }

    /**
     * Looks up the rider's current coordinates for a platform order number; the VO stays empty on
     * a non-success errno or an exception.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【查询骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeQueryKnightInfoRequest request = new ElemeQueryKnightInfoRequest();
        FindRiderLocationVo vo = new FindRiderLocationVo();
        request.setUserId(isv.getUserId());
        request.setAppid(isv.getAppId());
        request.setOrderNo(command.getPlatOrderNo());
        ElemeQueryKnightInfoResponse response = new ElemeQueryKnightInfoResponse();
        try {
            log.info("【蜂鸟即送】-【查询骑手位置】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【查询骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            if (!elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                return vo;
            }
            response = JSON.parseObject(elemeResponse.getData(), ElemeQueryKnightInfoResponse.class);
            BeanUtils.copyProperties(elemeResponse, response);
            // The setIng field receives the rider's longitude and setLat the latitude.
            vo.setIng(response.getDeliveryInfo().getDeliveryLongitude());
            vo.setLat(response.getDeliveryInfo().getDeliveryLatitude());
        } catch (Exception e) {
            log.error("【蜂鸟即送】-【查询骑手位置】 调用失败 msg:" + e);
            e.printStackTrace();
        }
        log.info("【蜂鸟即送】-【查询骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    @Override
    protected CapacityTypeEnum getCapacityType() {
        // Identifies this implementation as the ELE capacity type.
        return CapacityTypeEnum.ELE;
    }

    @Override
    protected FengNiaoIsv parseIsvByPlat(String jsonParam) {
        // Reads the ISV credentials (app id, secret key, user id) from their stored JSON form.
        return JSON.parseObject(jsonParam, FengNiaoIsv.class);
    }

    @Override
    protected String getAuthUrlByPlat(FengNiaoIsv isv, Long storeId, Long capacityId, Long customerId) {
        // This platform has no authorization URL flow, so null is returned.
        return null;
    }

    /**
     * First asks the platform for the cancellation charge and reports it as deductFee in yuan. It
     * then sends the cancel request with that same charge. Without a charge, it returns isSuccess
     * false and sends no cancel request.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        OrderCancelVo vo = new OrderCancelVo();
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());

        // The charge query itself depends on an order-detail lookup, so cancelling costs up to
        // three platform calls.
        ElemeQueryCancelPriceResponse cancelPriceResponse = getCancelPrice(command.getPlatOrderNo(), isv);
        if (cancelPriceResponse != null && cancelPriceResponse.getCancelCharge() != null) {
            BigDecimal decimal = new BigDecimal(cancelPriceResponse.getCancelCharge());
            // The charge arrives in fen and is truncated to two decimals of yuan; for example, 350
            // becomes 3.50.
            vo.setDeductFee(decimal.divide(new BigDecimal(100)).setScale(2, RoundingMode.DOWN));
            if (null == cancelPriceResponse) {
                vo.setIsSuccess(false);
                return vo;
            }
            ElemeCancelOrderRequest request = new ElemeCancelOrderRequest();
            request.setOrderNo(command.getPlatOrderNo());
            // The charge from the pre-cancel query is sent back unchanged in fen.
            request.setCancelCharge(cancelPriceResponse.getCancelCharge().toString());   // 前置调用 预取消
            request.setUserId(isv.getUserId());
            // With no reason enum on the command, the FENGNIAO_04 reason code is sent.
            if (command.getCommonEnum() == null) {
                request.setCancelReason(CapacityCancelReasonCommonEnum.FENGNIAO_04.code);
            } else {
                request.setCancelReason(command.getCommonEnum().code);
            }
            // A missing reason detail is sent as a single space.
            request.setOtherReason(null == command.getCancelReasonDetail() ? " " : command.getCancelReasonDetail());
            request.setAppid(isv.getAppId());
            ElemeCancelOrderResponse response = new ElemeCancelOrderResponse();
            try {
                log.info("【蜂鸟即送】-【取消订单】-【平台】-【请求报文】：{}", request.getBusinessParam());
                String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
                log.info("【蜂鸟即送】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
                ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
                if (null == elemeResponse) {
                    throw new ElemeApiException("000001", "返回值为空！");
                }
                if (!elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                    vo.setIsSuccess(false);
                } else {
                    response = JSON.parseObject(elemeResponse.getData(), ElemeCancelOrderResponse.class);
                    BeanUtils.copyProperties(elemeResponse, response);
                    vo.setIsSuccess(true);
                }
            } catch (Exception e) {
                log.error("【蜂鸟即送】-【取消订单】 调用失败 msg：" + e);
                e.printStackTrace();
            }
            log.info("【蜂鸟即送】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
            return vo;
        } else {
            // No charge means the pre-cancel query failed or returned nothing, so the cancel
            // request is not sent.
            vo.setIsSuccess(false);
            return vo;
        }
    }

    /**
     * Refreshes the order from the platform's order detail. It maps the platform status to our
     * order status, fills in the rider name and phone, and reports the final price in yuan. For
     * non-own orders, the stored coupon amount is added back to the order amount.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        ElemeQueryOrderDetailResponse response = getOrderDetail(command.getPlatOrderNo(), isv);
        RefreshOrderStatusVo vo = new RefreshOrderStatusVo();
        // The constant is compared first because an empty detail response (from a blank order
        // number or an exception) has a null errno, which makes this check false and returns an
        // empty VO.
        if (ElemeResultCodeEnum.SUCCESS.getValue().equalsIgnoreCase(response.getErrno())) {
            vo.setShowAddTip(response.getShowAddTip());
            vo.setOrderNo(command.getOrderNo());
            // The platform status is translated through CapacityOrderStatusEnum using the ELE
            // capacity id.
            CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(response.getOrderStatusEnum(), CapacityTypeEnum.ELE.id);
            vo.setOrderStatus(convert.orderStatusEnum);
            if ( response.getDeliveryInfo()!=null){
                vo.setOperatorName( response.getDeliveryInfo().getDeliveryName());
                vo.setOperatorPhone(response.getDeliveryInfo().getDeliveryPhone());
            }
            // The final price is in fen and is truncated to yuan; for example, 1000 becomes 10.00.
            vo.setOrderAmount(new BigDecimal(response.getFinalPriceFen()).divide(new BigDecimal(100)).setScale(2, RoundingMode.DOWN));
            JSONObject valuationIfo = JSONObject.parseObject(command.getValuationInfo());
            if (valuationIfo == null) {
                log.info("【蜂鸟即送】-【刷新订单状态】-请求报文  未获取到 计价信息 刷新订单状态失败");
                return vo;
            }
            // For non-own orders the coupon is reported as a discount and added back to the
            // amount; for example, 10.00 + 2.00 = 12.00.
            if (valuationIfo.containsKey("couponAmount") && command.getOwnParam() == null) {
                vo.setDiscountAmount(new BigDecimal(valuationIfo.getString("couponAmount")));
                // 金额补回
                vo.setOrderAmount(vo.getOrderAmount().add(new BigDecimal(valuationIfo.getString("couponAmount"))));
            }
            // For own-capacity orders only the discount is reported, and the amount stays at the
            // platform's final price.
            if (command.getOwnParam() != null && valuationIfo.containsKey("couponAmount")) {
                vo.setDiscountAmount(new BigDecimal(valuationIfo.getString("couponAmount")));
            }
        }
        log.info("【蜂鸟即送】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Checks the order detail for permission to add a tip, then sends the tip in fen with a fresh
     * business serial. It returns the platform's result flag, and false on any failure.
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【增加小费】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        // 判断 是否可以增加小费
        ElemeQueryOrderDetailResponse orderDetail = getOrderDetail(command.getPlatOrderNo(), isv);
        // Only an explicit 0 blocks the tip; a null showAddTip, including the empty response from
        // a blank order number, goes ahead with the request.
        if (orderDetail.getShowAddTip() != null && orderDetail.getShowAddTip().equals(0)) {  //订单状态，是否可以增加小费 0 不能增加小费  1 可以增加小费
            return false;
        }
        ElemeAddTipRequest request = new ElemeAddTipRequest();
        if (command.getTipAmount() != null && command.getTipAmount().compareTo(BigDecimal.ZERO) > 0) {
            // The yuan tip is converted to fen and truncated; for example, 1.234 becomes 123. A
            // missing or non-positive tip leaves the price unset.
            Integer money = command.getTipAmount().multiply(new BigDecimal("100")).intValue();
            request.setAddTipPrice(money);
        }
        request.setOrderNo(command.getPlatOrderNo());
        request.setAppid(isv.getAppId());
        // Each call generates a new 32-character UUID without hyphens, so a repeated call is a
        // separate business serial.
        request.setBusinessSn(UUID.fastUUID().toString(true));
        ElemeAddTipResponse response = new ElemeAddTipResponse();
        boolean isSuccess = false;
        try {
            log.info("【蜂鸟即送】-【增加小费】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【增加小费】-【平台】-【响应报文】：{} -【请求报文】：{}",result, request.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(elemeResponse.getData(), ElemeAddTipResponse.class);
                BeanUtils.copyProperties(elemeResponse, response);
                // The data payload's result flag decides success; a success errno alone is not
                // enough.
                isSuccess = response.getResult();  // 是否成功
            }
        } catch (Exception e) {
            log.error("【蜂鸟即送】-【增加小费】 接口失败 msg："+e);
            e.printStackTrace();
        }
        log.info("【蜂鸟即送】-【增加小费】-【上层】-【响应报文】：{}", isSuccess);
        return isSuccess;
    }

    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, FengNiaoIsv isv) {

        // Returns true without any platform call.
        return true;
    }

    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        // No authorization callback parsing exists for this platform, so null is returned.
        return null;
    }

    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        // Own-capacity bind info is not parsed for this platform; null is returned.
        return null;
    }

    /**
     * Downloads the image from its URL, Base64-encodes the bytes, and uploads them with the file
     * suffix as the type. It returns the upload response, whose errno and errmsg come from the
     * envelope so that the caller can check them.
     */
    private ElemeUploadFileResponse getHashByUpdateImage(LocalElemeClient client, String image,FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【上传图片】-【上层】-【请求报文】：{}", image);
        ElemeUploadFileRequest request = new ElemeUploadFileRequest();
        // The file type is the name's suffix; for example, "licence.png" gives "png".
        String fileType = FileUtil.getSuffix(image);
        byte[] bytes = null;
        //读取用户上传图片
        try {
            URL url = new URL(image);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // A five-second connect timeout is set; no read timeout is configured.
            conn.setConnectTimeout(5 * 1000);
            InputStream inStream = conn.getInputStream();
            bytes = readInputStream(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64 turns the raw bytes into the text form the upload request takes.
        String fileBinary = Base64.getEncoder().encodeToString(bytes);
        request.setFileType(fileType);
        request.setFileBinary(fileBinary);
        ElemeUploadFileResponse response = new ElemeUploadFileResponse();
        try {
            log.info("【蜂鸟即送】-【上传图片】-请求报文 信息过多 不在打印");
            String result = client.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【上传图片】-【平台】-【响应报文】：{}", result);
            if (StringUtils.isNotBlank(result)) {
                ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
                if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                    response = JSON.parseObject(elemeResponse.getData(), ElemeUploadFileResponse.class);
                }
                // The envelope is copied even when the errno is not success, so the caller's errno
                // check sees the platform's code and message.
                BeanUtils.copyProperties(elemeResponse, response);
            }
        } catch (Exception e) {
            log.error("【蜂鸟即送】-【上传图片】 接口失败"+e);
            e.printStackTrace();
        }
        log.info("【蜂鸟即送】-【上传图片】-【上层】-【响应报文】：{}", JSON.toJSONString(response));
        return response;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and returns the bytes. The stream is
     * closed only when reading finishes without an exception.
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns the cached token for the ISV user, or under a per-user Redis lock re-checks the
     * cache and refreshes from the platform. The new token is stored with a TTL that ends ten
     * minutes before its expiry. It throws JeecgBootException when no token can be obtained.
     */
    private String getToken(FengNiaoIsv isv) {
        // This fast path takes no lock; only a cache miss pays for locking.
        Object token = redisUtil.get("capacity:fengniao:cache:token:" + isv.getUserId());
        if (token == null) {
            Lock lock = redisLockRegistry.obtain(CACHE_FENGNIAO_TOKEN + ":" + isv.getUserId());
            try {
                lock.lock();
                // Checks again under the lock, so a caller that waited while another refreshed
                // uses the newly cached token instead of refreshing again.
                token = redisUtil.get("capacity:fengniao:cache:token:" + isv.getUserId());
                long temp = 0;
                if (null == token) {
                    int i = 0;
                    // 最多请求两次
                    while (++i < 3) {
                        ElemeTokenResponse response = refreshToken(isv);
                        if (response == null || response.getToken() == null || response.getTokenExpireAt() == null) {
                            continue;
                        }
                        token = response.getToken();
                        Integer expireAt = response.getTokenExpireAt();
                        long timeMillis = System.currentTimeMillis() / 1000;
                        // The TTL in seconds is the expiry minus 600 minus now; for example, an
                        // expiry 7200 s away gives 6600. A non-positive value makes the loop try
                        // once more.
                        temp = expireAt - 600 - Integer.parseInt(timeMillis + "");
                        if (temp > 0 && token != null) {
                            break;
                        }
                    }
                    if (token == null) {
                        throw new JeecgBootException("蜂鸟三次获取token失败！");
                    }
                    // The token is cached for temp seconds, so it drops out of Redis before the
                    // platform expiry and the next call refreshes it.
                    redisUtil.set("capacity:fengniao:cache:token:" + isv.getUserId(), token, temp);
                }
            } finally {
                // Unlocking in finally releases the lock even when the refresh throws.
                lock.unlock();
            }
            if (token == null) {
                throw new JeecgBootException("蜂鸟三次获取token失败！");
            }
            return token.toString();
        }
        return token.toString();
    }

    /**
     * Asks the platform for a new token with refresh set to 1 and the current epoch seconds. The
     * token argument is null because this call is how a token is first obtained. On failure it
     * returns an empty response with null fields, which getToken treats as a failed attempt.
     */
    private ElemeTokenResponse refreshToken(FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【刷新token】-【上层】-【请求报文】：{}", isv.getAppId());
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeTokenRequest request = new ElemeTokenRequest();
        request.setAppid(isv.getAppId());
        request.setTime(System.currentTimeMillis() / 1000);
        request.setUserId(isv.getUserId());
        request.setRefresh(1);
        ElemeTokenResponse response = new ElemeTokenResponse();
        try {
            log.info("【蜂鸟即送】-【刷新token】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), null, request.getBusinessParam());
            log.info("【蜂鸟即送】-【刷新token】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(elemeResponse.getData(), ElemeTokenResponse.class);
                BeanUtils.copyProperties(elemeResponse, response);
            }
        } catch (Exception e) {
            log.error(" 【蜂鸟即送】-【刷新token】 ，账户信息appid ={} , msg = {}  ", isv.getAppId(), e);
            e.printStackTrace();
        }

        log.info("【蜂鸟即送】-【刷新token】-【上层】-【响应报文】：{}", response.getTokenExpireAt());
        return response;
    }

    /**
     * Lists the products available for the shop, receiver location and fetch time, and returns the
     * first one whose valid flag matches FENG_NIAO_PRODUCT_VALID. Otherwise, it returns an empty
     * response with a null product id.
     */
    private ElemeQueryProductListResponse getProductId(FengNiaoIsv isv, InterValuationCommand command) {
        log.info("【蜂鸟即送】-【寻标品】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeQueryAvailableProductListRequest request = new ElemeQueryAvailableProductListRequest();
        request.setShopId(command.getShopId());
        request.setCustomerLat(command.getReceiverLat());
        request.setCustomerLon(command.getReceiverLng());
        // The command's pickup time must already be set; valuationByPlat sets it to the fetch time
        // in seconds just before this call.
        request.setExpectFetchTime(command.getExpectedPickupTime().toString());
        List<ElemeQueryProductListResponse> responses = null;
        ElemeQueryProductListResponse response = new ElemeQueryProductListResponse();
        try {
            log.info("【蜂鸟即送】-【寻标品】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(), getToken(isv), request.getBusinessParam());
            log.info("【蜂鸟即送】-【寻标品】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                responses = JSON.parseArray(elemeResponse.getData(), ElemeQueryProductListResponse.class);
                BeanUtils.copyProperties(elemeResponse, responses);
            }
        } catch (Exception e) {
            log.error("【蜂鸟即送】-【寻标品 返回可用标品】 调用失败  msg ="+e);
            e.printStackTrace();
        }

        if (!CollectionUtils.isEmpty(responses)) {
            // Only the first valid product in the platform's order is used; any others are
            // ignored.
            Optional<ElemeQueryProductListResponse> first = responses.stream().filter(item -> item.getValid().equals(ElemeProductEnum.FENG_NIAO_PRODUCT_VALID.getValue())).findFirst();
            if (first.isPresent()) {
                response = first.get();
            }
        }
        log.info("【蜂鸟即送】-【寻标品】-【上层】-【响应报文】：{}", JSON.toJSONString(response));
        return response;
    }

    /**
     * Loads the order detail to get its status and reason code, then asks the platform for the
     * cancellation charge. It returns an empty response (null charge) when those fields are
     * unavailable or the call fails.
     */
    public ElemeQueryCancelPriceResponse getCancelPrice(String orderNo, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【预取消订单】-【上层】-【请求报文】：{}", orderNo);
        ElemeQueryCancelPriceResponse response = new ElemeQueryCancelPriceResponse();
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeQueryCancelPriceRequest request = new ElemeQueryCancelPriceRequest();
        request.setAppid(isv.getAppId());
        request.setUserId(isv.getUserId());
        request.setOrderNo(orderNo);
        ElemeQueryOrderDetailResponse orderDetailresponse = getOrderDetail(orderNo, isv);
        // Without a reason code the charge query is skipped, and the empty response makes
        // cancelOrderByPlat report failure.
        if (null == orderDetailresponse || orderDetailresponse.getOrderReasonCode() == null || orderDetailresponse.getOrderReasonCode() == null) {
            return response;
        }
        request.setOrderStatus(orderDetailresponse.getOrderStatus());
        request.setOrderReasonCode(orderDetailresponse.getOrderReasonCode());
        try {
            log.info("【蜂鸟即送】-【预取消订单】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + request.getApiMethodName(),getToken(isv),  request.getBusinessParam());
            log.info("【蜂鸟即送】-【预取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            if (elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(elemeResponse.getData(), ElemeQueryCancelPriceResponse.class);
                BeanUtils.copyProperties(elemeResponse, response);
                log.info("【蜂鸟即送】-【预取消订单接口】-响应报文:{}", response);
            }
        } catch (Exception e) {
            log.error(" 【蜂鸟即送】-【预取消订单接口】 接口失败 msg ："+e);
            e.printStackTrace();
        }
        log.info("【蜂鸟即送】-【预取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(response));
        return response;
    }

    /**
     * Fetches the platform order detail. A blank order number returns an empty response without a
     * call. On a non-success errno, only the envelope's errno and errmsg are copied in, so callers
     * can tell a failure apart by checking errno.
     */
    private ElemeQueryOrderDetailResponse getOrderDetail(String orderNo, FengNiaoIsv isv) {
        log.info("【蜂鸟即送】-【获取订单详细信息】-【上层】-【请求报文】：{}", orderNo);
        ElemeQueryOrderDetailResponse response = new ElemeQueryOrderDetailResponse();
        if (StrUtil.isEmpty(orderNo)) {
            return response;
        }
        LocalElemeClient elemeClient = new LocalElemeClient(isv.getAppId(), isv.getSecretKey(), isv.getUserId());
        ElemeQueryOrderDetailRequest detailRequest = new ElemeQueryOrderDetailRequest();
        detailRequest.setAppid(isv.getAppId());
        detailRequest.setUserId(isv.getUserId());
        detailRequest.setOrderNo(orderNo);
        try {
            log.info("【蜂鸟即送】-【获取订单详细信息】-【平台】-【请求报文】：{}", detailRequest.getBusinessParam());
            String result = elemeClient.executeRequest(fengNiaoAuthHost + detailRequest.getApiMethodName(), getToken(isv), detailRequest.getBusinessParam());
            log.info("【蜂鸟即送】-【获取订单详细信息】-【平台】-【响应报文】：{} -【请求报文】：{}", result, detailRequest.getBusinessParam());
            ElemeResponse<ElemeResponse> elemeResponse = JSON.parseObject(result, ElemeResponse.class);
            if (null == elemeResponse) {
                throw new ElemeApiException("000001", "返回值为空！");
            }
            // The failure branch still fills errno and errmsg, which refreshOrderStatusByPlat
            // checks before using any other field.
            if (!elemeResponse.getErrno().equalsIgnoreCase(ElemeResultCodeEnum.SUCCESS.getValue())) {
                BeanUtils.copyProperties(elemeResponse, response);
            } else {
                response = JSON.parseObject(elemeResponse.getData(), ElemeQueryOrderDetailResponse.class);
                BeanUtils.copyProperties(elemeResponse, response);
            }
        } catch (Exception e) {
            log.error("【蜂鸟即送】-【获取订单详细信息】 接口失败 msg："+e);
            e.printStackTrace();
        }
        log.info("【蜂鸟即送】-【获取订单详细信息】-【上层】-【响应报文】：{}", JSON.toJSONString(response));
        return response;
    }

    @Override
    public void sendMessageByPlat(String phoneNumber, FengNiaoIsv isv) {

    }

    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, FengNiaoIsv isv) {
        // This platform has no open-id lookup; null is returned.
        return null;
    }

    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, FengNiaoIsv isv) {

    }

    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(FengNiaoIsv isv, IPaoTuiBindCommand command) {
        // No bind flow is supported here; null is returned.
        return null;
    }
}
