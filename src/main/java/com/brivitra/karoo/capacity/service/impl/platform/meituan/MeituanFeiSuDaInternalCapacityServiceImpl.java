/*
 * Adapts the shared capacity service contract to a delivery platform's HTTP API. Each implemented
 * operation copies fields from an internal command into a platform request object, flattens it to
 * a string map with ParamBuilder, signs the map with the ISV secret through SignHelper, posts it
 * to a path under the ISV host and parses the JSON reply into the internal result object. The
 * MeituanFeiSuDaIsv passed to every method supplies appkey, secret, host and sub-brand code, and
 * parseIsvByPlat builds it from a JSON capacity parameter. Quotes go through the injected
 * valuation service instead of an HTTP call, and order creation reuses that service to record an
 * order amount. Platform failures mostly become FAIL or ERROR statuses or empty results, although
 * some parsing runs before the try blocks and can throw to the caller.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan;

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
import com.brivitra.karoo.capacity.service.impl.platform.meituan.constants.OrderType;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.model.MeituanValuation;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.model.MeituanValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.request.AddTipRequest;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.request.CancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.request.CreateOrderByShopRequest;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.request.QueryOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.request.ShopCreateRequest;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.request.ShopUpdateRequest;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.response.CancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.response.CreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.response.OrderRiderLocationResponse;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.response.QueryOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.response.ShopCreateResponse;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.response.ShopUpdateResponse;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.sign.SignHelper;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.util.DateUtil;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.util.HttpClient;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.util.ParamBuilder;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.OrderIdInfo;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.OrderRiderLocationVo;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.OrderStatusInfo;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.ShopInfo;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.CapacityCancelReasonCommonEnum;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 〈美团飞速达平台〉
 *
 */
@Service
public class MeituanFeiSuDaInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<MeituanFeiSuDaIsv> {

    private static final Logger log = LoggerFactory.getLogger(MeituanFeiSuDaInternalCapacityServiceImpl.class);

    /**
     * Local pricing service used both by valuationByPlat and, after a successful order creation,
     * to fill the order amount; neither caller makes a platform HTTP call for prices.
     */
    @Autowired
    private MeituanCapacityValuationService valuationService;


    /**
     * Registers a store through /shop/create and maps the returned numeric status through
     * CapacityStoreStatusEnum for this capacity type. An empty reply, an unsuccessful reply, an
     * unknown status or an exception inside the try all yield FAIL with a message. On a successful
     * reply the platform shop id is stored as platStoreNo even when the status is unknown.
     */
    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【新增门店】-【上层】-【请求报文】：{}",
                JSON.toJSONString(command));

        CapacityAddStoreVo capacityAddStoreVo = new CapacityAddStoreVo();
        // The store number is set before any call, so the result carries it even when registration
        // fails.
        capacityAddStoreVo.setStoreNo(command.getStoreNo());
        ShopCreateRequest request = new ShopCreateRequest();
        request.setAppkey(isv.getAppkey());
        // Each request gets a fresh timestamp and the fixed version 1.0; both go into the map that
        // is signed.
        request.setTimestamp((long) DateUtil.unixTime());
        request.setVersion("1.0");
        request.setShopId(command.getStoreNo());
        request.setShopName(command.getStoreName());
        // The category code is split: its first three characters become the top-level category and
        // the whole code the second-level one, so "101002" gives 101 and 101002. This runs before
        // the try block, so a code shorter than three characters or one with non-digits throws to
        // the caller instead of producing FAIL.
        if (StringUtils.isNotEmpty(command.getCategory())) {
            String firstCategory = command.getCategory().substring(0, 3);
            request.setCategory(Integer.parseInt(firstCategory));
            request.setSecondCategory(Integer.parseInt(command.getCategory()));
        }
        request.setContactName(command.getContactName());
        request.setContactPhone(command.getContactPhone());
        request.setShopAddress(command.getAddress());
        request.setCoordinateType(0);
        // Service codes default to the ISV sub-brand code; inside the try, a non-empty sub-brand
        // code on the command replaces it.
        request.setDeliveryServiceCodes(isv.getSubBrandCode());
        if (StringUtils.isNotEmpty(command.getBusinessHours())) {
            request.setBusinessHours(command.getBusinessHours());
        }
        try {
            if (StringUtils.isNotEmpty(command.getSubBrandCode())) {
                request.setDeliveryServiceCodes(command.getSubBrandCode());
            }
            // coordinates are zero-padded, cut to 6 decimals and sent as integers without the dot
            String numberFormat = "%-15s";
            if (StringUtils.isNotEmpty(command.getLatitude())) {
                // Padding to 15 characters with '0' gives ordinary values at least six digits
                // after the dot: "30.5" becomes "30.500000000000", indexOf(".") is 2, the cut up
                // to index 9 is "30.500000" and removing the dot gives 30500000. The padded value
                // is written back into the command, so later readers of the command see the padded
                // string.
                command.setLatitude(String.format(numberFormat, command.getLatitude()).replace(' ', '0'));
                // A value without a dot makes indexOf return -1, so only the first six characters
                // are kept; "116" pads to "116000000000000" and yields 116000. If Integer.parseInt
                // fails, the surrounding catch turns the failure into FAIL.
                String lat = command.getLatitude().substring(0, command.getLatitude().indexOf(".") + 7).replace(".", "");
                request.setShopLat(Integer.parseInt(lat));
            }
            if (StringUtils.isNotEmpty(command.getLongitude())) {
                command.setLongitude(String.format(numberFormat, command.getLongitude()).replace(' ', '0'));
                String lng = command.getLongitude().substring(0, command.getLongitude().indexOf(".") + 7).replace(".", "");
                request.setShopLng(Integer.parseInt(lng));
            }
            // The map is signed before the sign entry is added, so the signature covers every
            // request field but not itself. A field set on the request after this point would be
            // neither signed nor sent.
            Map<String, String> params = ParamBuilder.convertToMap(request);
            String sign = SignHelper.generateSign(params, isv.getSecret());
            params.put("sign", sign);

            log.info("【美团飞速达】-【新增门店】-【平台】-【请求报文】：{}",  JSON.toJSONString(params));
            String res = HttpClient.post(isv.getHost() + "/shop/create", params);
            log.info("【美团飞速达】-【新增门店】-【平台】-【响应报文】：{} -【请求报文】：{}", res, JSON.toJSONString(params));
            if (StringUtils.isNotEmpty(res)) {
                ShopCreateResponse response = JSON.parseObject(res, ShopCreateResponse.class);
                // successIs() decides platform success; the numeric status is turned into text and
                // looked up for getCapacityType(), and a status with no match falls to FAIL.
                if (response.successIs()) {
                    ShopInfo data = response.getData();
                    CapacityStoreStatusEnum storeSatatus = CapacityStoreStatusEnum.of(data.getStatus().toString(), getCapacityType());
                    if (storeSatatus != null) {
                        capacityAddStoreVo.setStoreStatusEnum(storeSatatus.commonStoreStatusEnum);
                    } else {
                        capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                        capacityAddStoreVo.setErrorMessage("新增门店响应状态异常！");
                    }
                    capacityAddStoreVo.setPlatStoreNo(data.getShopId());
                } else {
                    capacityAddStoreVo.setErrorMessage(response.getMessage());
                    capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                }
            } else {
                capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                capacityAddStoreVo.setErrorMessage("系统异常，响应为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("美团飞速达异常", e);
            capacityAddStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            capacityAddStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【美团飞速达】-【新增门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityAddStoreVo));
        return capacityAddStoreVo;
    }

    /**
     * Follows the same flow as store creation, but against /shop/update. It does not send category
     * or service codes and does not record a platform store id. Coordinate conversion and map
     * building run before the try block, so malformed coordinates throw to the caller instead of
     * producing FAIL.
     */
    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【更新门店】-【上层】-【请求报文】：{}",
                JSON.toJSONString(command));

        CapacityUpdateStoreVo capacityUpdateStoreVo = new CapacityUpdateStoreVo();
        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);

        ShopUpdateRequest request = new ShopUpdateRequest();
        request.setAppkey(isv.getAppkey());
        request.setTimestamp((long) DateUtil.unixTime());
        request.setVersion("1.0");
        request.setShopId(command.getStoreNo());
        request.setShopName(command.getStoreName());
        request.setContactName(command.getContactName());
        request.setContactPhone(command.getContactPhone());
        request.setShopAddress(command.getAddress());
        if (StringUtils.isNotEmpty(command.getBusinessHours())) {
            request.setBusinessHours(command.getBusinessHours());
        }
        String numberFormat = "%-15s";
        // Uses the same pad, cut and strip conversion as store creation: "121.47" pads to
        // "121.47000000000", is cut to "121.470000" and is sent as 121470000.
        if (StringUtils.isNotEmpty(command.getLatitude())) {
            command.setLatitude(String.format(numberFormat, command.getLatitude()).replace(' ', '0'));
            String lat = command.getLatitude().substring(0, command.getLatitude().indexOf(".") + 7).replace(".", "");
            request.setShopLat(Integer.parseInt(lat));
        }
        if (StringUtils.isNotEmpty(command.getLongitude())) {
            command.setLongitude(String.format(numberFormat, command.getLongitude()).replace(' ', '0'));
            String lng = command.getLongitude().substring(0, command.getLongitude().indexOf(".") + 7).replace(".", "");
            request.setShopLng(Integer.parseInt(lng));
        }
        Map<String, String> params = ParamBuilder.convertToMap(request);
        try {
            String sign = SignHelper.generateSign(params, isv.getSecret());
            params.put("sign", sign);
            log.info("【美团飞速达】-【更新门店】-【平台】-【请求报文】：{}",  JSON.toJSONString(params));
            String res = HttpClient.post(isv.getHost() + "/shop/update", params);
            log.info("【美团飞速达】-【更新门店】-【平台】-【响应报文】：{} -【请求报文】：{}", res,  JSON.toJSONString(params));
            if (StringUtils.isNotEmpty(res)) {
                ShopUpdateResponse response = JSON.parseObject(res, ShopUpdateResponse.class);
                // Every branch below sets the final status, so the returned status reflects the
                // platform reply or the caught exception.
                if (response.successIs()) {
                    ShopInfo data = response.getData();
                    CapacityStoreStatusEnum storeSatatus = CapacityStoreStatusEnum.of(data.getStatus().toString(), getCapacityType());
                    if (storeSatatus != null) {
                        capacityUpdateStoreVo.setStoreStatusEnum(storeSatatus.commonStoreStatusEnum);
                    } else {
                        capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                        capacityUpdateStoreVo.setErrorMessage("新增门店响应状态异常！");
                    }
                } else {
                    capacityUpdateStoreVo.setErrorMessage(response.getMessage());
                    capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                }
            } else {
                capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
                capacityUpdateStoreVo.setErrorMessage("系统异常，响应为空");
            }
        } catch (Exception e) {
            log.error("美团飞速达异常", e);
            capacityUpdateStoreVo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.FAIL);
            capacityUpdateStoreVo.setErrorMessage(e.getMessage());
        }
        log.info("【美团飞速达】-【更新门店】-【上层】-【响应报文】：{}", JSON.toJSONString(capacityUpdateStoreVo));
        return capacityUpdateStoreVo;
    }

    /**
     * Store status is not queried from this platform; null is returned for every store.
     */
    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, MeituanFeiSuDaIsv isv) {
        return null;
    }

    /**
     * Quotes a delivery without a platform HTTP call. The command's pickup time, both coordinate
     * pairs, weight, city and tip are copied into a MeituanValuation and priced by the injected
     * valuation service. A null result is logged and returned as null; otherwise only the total
     * amount and the distance are passed on.
     */
    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【计价】-【平台】-【请求报文】：{}",
                JSON.toJSONString(command));
        MeituanValuation meituanValuation = new MeituanValuation();
        meituanValuation.setExpectedPickupTime(command.getExpectedPickupTime());
        meituanValuation.setSendLng(command.getSendLng());
        meituanValuation.setSendLat(command.getSendLat());
        meituanValuation.setReceiverLng(command.getReceiverLng());
        meituanValuation.setReceiverLat(command.getReceiverLat());
        meituanValuation.setGoodsWeight(command.getGoodsWeight());
        meituanValuation.setSendCityName(command.getSendCityName());
        meituanValuation.setTipAmount(command.getTipAmount());
        // The sub-brand is fixed here instead of taken from the ISV, and createOrderByPlat prices
        // with the same value, so quotes and recorded order amounts use the same sub-brand.
        meituanValuation.setSubBrand("4002");
        MeituanValuationResult meituanValuationResult = valuationService.valuation(meituanValuation);
        if (meituanValuationResult != null) {
            InternalValuationResult internalValuationResult = new InternalValuationResult();
            internalValuationResult.setTotalAmount(meituanValuationResult.getTotalAmount());
            internalValuationResult.setTotalDistance(meituanValuationResult.getDistance());
            log.info("【美团飞速达】-【计价】-【平台】-【计价结果】：{}", JSON.toJSONString(internalValuationResult));
            return internalValuationResult;
        }
        log.warn("【美团飞速达】-【计价】-【平台】-【计价结果】：计价失败");
        return null;
    }

    /**
     * Creates an order through /order/createByShop. Only on platform success does it optionally
     * post a tip and re-price the order locally to fill the order amount. The result always
     * carries the capacity id. Success sets the platform order id, the delivery id and
     * WAIT_PICKUP; an empty or unsuccessful reply, or a signing or I/O exception, sets ERROR_ORDER
     * with a reason. Other runtime exceptions are not caught here.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【创建订单】-【上层】-【请求报文】：{}",  JSON.toJSONString(command));

        CreateOrderVo createOrderVo = new CreateOrderVo();
        createOrderVo.setCapacityId(command.getCapacityId());

        CreateOrderByShopRequest request = new CreateOrderByShopRequest();
        request.setAppkey(isv.getAppkey());
        request.setTimestamp((long) DateUtil.unixTime());
        request.setVersion("1.0");
        // The delivery id is a random long generated for each call; the delivery id echoed in the
        // reply is the one stored in the result and used for the tip request.
        request.setDeliveryId(RandomUtils.nextLong());
        request.setOrderId(command.getOrderNo());
        request.setPoiSeq(command.getPickUpNumber());
        request.setOutOrderSourceDesc(command.getPickUpNumber());
        // The source description becomes the demand platform when one is given, otherwise the
        // fixed text 其他.
        if (StringUtils.isNotEmpty(command.getDeliveryDemandPlatform())){
            request.setOutOrderSourceDesc(command.getDeliveryDemandPlatform());
        }else{
            request.setOutOrderSourceDesc("其他");
        }
        request.setOuterOrderSourceNo(command.getOutOrderId());
        request.setShopId(command.getShopId());
        // The service code is parsed from the ISV sub-brand code before the try, so a non-numeric
        // code throws NumberFormatException to the caller, and an empty code leaves the field
        // unset.
        if (StringUtils.isNotEmpty(isv.getSubBrandCode())) {
            request.setDeliveryServiceCode(Integer.valueOf(isv.getSubBrandCode()));
        }
        request.setReceiverName(command.getReceiverName());
        request.setReceiverAddress(command.getReceiverAddress());
        request.setReceiverPhone(command.getReceiverPhone());
        String numberFormat = "%-15s";

        if (StringUtils.isNotEmpty(command.getReceiverLng())) {
            // Receiver coordinates are converted outside the try, and the padded strings are
            // written back into the command, so the valuation request built after creation
            // receives the padded forms. For example "31.2" becomes "31.200000000000" and is sent
            // as 31200000.
            command.setReceiverLng(String.format(numberFormat, command.getReceiverLng()).replace(' ', '0'));
            String lng = command.getReceiverLng().substring(0, command.getReceiverLng().indexOf(".") + 7).replace(".", "");
            request.setReceiverLng(Integer.parseInt(lng));
        }

        if (StringUtils.isNotEmpty(command.getReceiverLat())) {
            command.setReceiverLat(String.format(numberFormat, command.getReceiverLat()).replace(' ', '0'));
            String lat = command.getReceiverLat().substring(0, command.getReceiverLat().indexOf(".") + 7).replace(".", "");
            request.setReceiverLat(Integer.parseInt(lat));
        }
        request.setGoodsValue(command.getOriginalPrice());
        // weight arrives in grams and is sent in kilograms
        if (command.getGoodsWeight() != null && command.getGoodsWeight().intValue() > 0) {
            // 1500 g gives 1500 / 1000 = 1.5, scaled to 1.50. intValue() first drops any fraction
            // of a gram, and a missing or non-positive weight is sent as 1.00 instead.
            request.setGoodsWeight(new BigDecimal(command.getGoodsWeight().intValue()).divide(new BigDecimal(1000)).setScale(2, BigDecimal.ROUND_HALF_UP));
        } else {
            request.setGoodsWeight(new BigDecimal("1.00"));
        }
        request.setOrderType(OrderType.NORMAL);
        request.setNote(command.getNote());
        // All request fields are set before this point, because the map is built once and then
        // signed.
        Map<String, String> params = ParamBuilder.convertToMap(request);
        try {
            String sign = SignHelper.generateSign(params, isv.getSecret());
            params.put("sign", sign);
            log.info("【美团飞速达】-【创建订单】-【平台】-【请求报文】：{}",  JSON.toJSONString(params));
            String res = HttpClient.post(isv.getHost() + "/order/createByShop", params);
            log.info("【美团飞速达】-【创建订单】-【平台】-【响应报文】：{} -【请求报文】：{} - 【发货地址】：{}", res, JSON.toJSONString(params), command.getSendAddress());
            if (StringUtils.isNotEmpty(res)) {
                CreateOrderResponse response = JSON.parseObject(res, CreateOrderResponse.class);
                // The status is set to WAIT_PICKUP before the tip and valuation steps. The tip
                // reply is only logged, so an unsuccessful tip leaves the order counted as
                // created. An IOException while posting the tip still reaches the catch below and
                // sets ERROR_ORDER.
                if (response.successIs()) {
                    OrderIdInfo data = response.getData();
                    createOrderVo.setCapacityOrderId(data.getMt_peisong_id());
                    createOrderVo.setDeliveryId(data.getDelivery_id());
                    createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_PICKUP);

                    // A tip is sent only when it is strictly above zero. intValue() truncates, so
                    // 2.90 is sent as 2, and every tip request gets a fresh UUID serial number.
                    if (command.getTipAmount() != null && command.getTipAmount().compareTo(new BigDecimal("0.00")) > 0) {
                        AddTipRequest addTipRequest = new AddTipRequest();
                        addTipRequest.setAppkey(isv.getAppkey());
                        addTipRequest.setTimestamp((long) DateUtil.unixTime());
                        addTipRequest.setVersion("1.0");
                        addTipRequest.setDeliveryId(data.getDelivery_id());
                        addTipRequest.setMtPeisongId(data.getMt_peisong_id());
                        addTipRequest.setSerialNumber(UUID.randomUUID().toString());
                        addTipRequest.setTipAmount(command.getTipAmount().intValue());
                        Map<String, String> addTipMap = ParamBuilder.convertToMap(addTipRequest);
                        String addTipSign = SignHelper.generateSign(addTipMap, isv.getSecret());
                        addTipMap.put("sign", addTipSign);

                        log.info("【美团飞速达】-【增加小费】-【平台】-【请求报文】：{}",  JSON.toJSONString(addTipMap));
                        String tipRes = HttpClient.post(isv.getHost() + "/order/addTip", addTipMap);
                        log.info("【美团飞速达】-【增加小费】-【平台】-【响应报文】：{} -【请求报文】：{}", tipRes, JSON.toJSONString(addTipMap));
                    }
                    // The order amount is not read from the create reply but recomputed by the
                    // valuation service with the same inputs and sub-brand as valuationByPlat. A
                    // null result leaves the amount unset and is only logged.
                    MeituanValuation meituanValuation = new MeituanValuation();
                    meituanValuation.setExpectedPickupTime(command.getExpectedPickupTime());
                    meituanValuation.setSendLng(command.getSendLng());
                    meituanValuation.setSendLat(command.getSendLat());
                    meituanValuation.setReceiverLng(command.getReceiverLng());
                    meituanValuation.setReceiverLat(command.getReceiverLat());
                    meituanValuation.setGoodsWeight(command.getGoodsWeight());
                    meituanValuation.setSendCityName(command.getSendCityName());
                    meituanValuation.setTipAmount(command.getTipAmount());
                    meituanValuation.setSubBrand("4002");
                    MeituanValuationResult meituanValuationResult = valuationService.valuation(meituanValuation);
                    if (meituanValuationResult != null) {
                        createOrderVo.setOrderAmount(meituanValuationResult.getTotalAmount());
                    }else{
                        log.warn("【美团飞速达】 下单时计价失败！！");
                    }
                } else {
                    createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                    createOrderVo.setFailSendReason(response.getMessage());
                }
            } else {
                createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                createOrderVo.setFailSendReason("下单异常");
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            log.error("美团飞速达异常", e);
            createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
            createOrderVo.setFailSendReason("下单异常");
        }
        log.info("【美团飞速达】-【创建订单】-【上层】-【响应报文】：{}",  JSON.toJSONString(createOrderVo));
        return createOrderVo;
    }

    /**
     * No balance query is made for this platform; null is returned.
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(MeituanFeiSuDaIsv isv) {
        return null;
    }

    /**
     * Queries the rider position through /order/rider/location, using the stored delivery id and
     * platform order number. A signing or I/O failure, an empty reply or an unsuccessful reply all
     * return the result object with no coordinates set, instead of an error.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【查询骑手位置】-【上层】-【请求报文】：{}",  JSON.toJSONString(command));
        FindRiderLocationVo findRiderLocationVo = new FindRiderLocationVo();
        QueryOrderRequest request = new QueryOrderRequest();
        request.setAppkey(isv.getAppkey());
        request.setTimestamp((long) DateUtil.unixTime());
        request.setVersion("1.0");
        request.setDeliveryId(command.getDeliveryId());
        request.setMtPeisongId(command.getPlatOrderNo());
        Map<String, String> params = ParamBuilder.convertToMap(request);
        try {
            String sign = SignHelper.generateSign(params, isv.getSecret());
            params.put("sign", sign);
            log.info("【美团飞速达】-【查询骑手位置】-【平台】-【请求报文】：{}",  JSON.toJSONString(params));
            String res = HttpClient.post(isv.getHost() + "/order/rider/location", params);
            log.info("【美团飞速达】-【查询骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", res,  JSON.toJSONString(params));
            if (StringUtils.isNotEmpty(res)) {
                OrderRiderLocationResponse response = JSON.parseObject(res, OrderRiderLocationResponse.class);
                if (response.successIs()) {
                    // In a successful reply, a null longitude or latitude leaves that field unset.
                    OrderRiderLocationVo vo = response.getData();
                    // the platform returns coordinates as integers scaled by 10^6
                    if (vo.getLng() != null) {
                        String lngStr = vo.getLng().toString();
                        // 116397128 becomes "116.397128" because the dot is inserted six
                        // characters from the end. A value with fewer than six digits makes the
                        // index negative, and the insert throws a runtime exception that the catch
                        // below does not handle.
                        String newLng = new StringBuilder(lngStr).insert(lngStr.length() - 6, ".").toString();
                        findRiderLocationVo.setIng(newLng);
                    }
                    if (vo.getLat() != null) {
                        String latStr = vo.getLat().toString();
                        String newLat = new StringBuilder(latStr).insert(latStr.length() - 6, ".").toString();
                        findRiderLocationVo.setLat(newLat);
                    }
                }
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            log.error("美团飞速达异常", e);
        }
        log.info("【美团飞速达】-【查询骑手位置】-【上层】-【响应报文】：{}",  JSON.toJSONString(findRiderLocationVo));
        return findRiderLocationVo;
    }

    /**
     * The store status lookup uses this capacity type, and the order status conversion uses its
     * id, so both read this platform's codes.
     */
    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.MEITUAN;
    }

    /**
     * Deserializes the stored capacity parameter JSON into the ISV settings that every platform
     * call here reads: appkey, secret, host and sub-brand code.
     */
    @Override
    public MeituanFeiSuDaIsv parseIsvByPlat(String capacityParam) {
        return JSON.parseObject(capacityParam, MeituanFeiSuDaIsv.class);
    }

    /**
     * No authorization URL is produced for this platform; null is returned.
     */
    @Override
    protected String getAuthUrlByPlat(MeituanFeiSuDaIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * Cancels an order through /order/delete. The result starts as unsuccessful and becomes true
     * only on a successful reply. Empty replies and signing or I/O exceptions leave it false.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【取消订单】-【平台】-【请求报文】：{}",  JSON.toJSONString(command));

        OrderCancelVo orderCancelVo = new OrderCancelVo();
        orderCancelVo.setIsSuccess(false);
        CancelOrderRequest request = new CancelOrderRequest();
        request.setAppkey(isv.getAppkey());
        request.setTimestamp((long) DateUtil.unixTime());
        request.setVersion("1.0");
        request.setDeliveryId(command.getDeliveryId());
        request.setMtPeisongId(command.getPlatOrderNo());
        // The caller's cancel reason enum supplies both the numeric reason id, parsed from its
        // code, and the text; without one, the MEITUAN_04 entry is used. A non-numeric code throws
        // NumberFormatException before the request is built into a map.
        if(command.getCommonEnum()!=null){
            request.setCancelOrderReasonId(Integer.parseInt(command.getCommonEnum().code));
            request.setCancelReason(command.getCommonEnum().reason);
        }else{
            request.setCancelOrderReasonId(Integer.parseInt(CapacityCancelReasonCommonEnum.MEITUAN_04.code));
            request.setCancelReason(CapacityCancelReasonCommonEnum.MEITUAN_04.reason);
        }

        Map<String, String> params = ParamBuilder.convertToMap(request);
        try {
            String sign = SignHelper.generateSign(params, isv.getSecret());
            params.put("sign", sign);
            log.info("【美团飞速达】-【取消订单】-【平台】-【请求报文】：{}",  JSON.toJSONString(params));
            String res = HttpClient.post(isv.getHost() + "/order/delete", params);
            log.info("【美团飞速达】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", res,  JSON.toJSONString(params));
            if (StringUtils.isNotEmpty(res)) {
                CancelOrderResponse response = JSON.parseObject(res, CancelOrderResponse.class);
                if (response.successIs()) {
                    orderCancelVo.setIsSuccess(true);
                }
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            log.error("美团飞速达异常", e);
        }
        log.info("【美团飞速达】-【取消订单】-【上层】-【响应报文】：{}",  JSON.toJSONString(orderCancelVo));
        return orderCancelVo;
    }

    /**
     * Polls /order/status/query. On a successful reply it converts the numeric platform status
     * with CapacityOrderStatusEnum.convert for this capacity type's id and copies the courier name
     * and phone. On any other outcome only the order number is returned, with no status set.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【查询订单】-【平台】-【请求报文】：{}",  JSON.toJSONString(command));

        RefreshOrderStatusVo refreshOrderStatusVo = new RefreshOrderStatusVo();
        refreshOrderStatusVo.setOrderNo(command.getOrderNo());
        QueryOrderRequest request = new QueryOrderRequest();
        request.setAppkey(isv.getAppkey());
        request.setTimestamp((long) DateUtil.unixTime());
        request.setVersion("1.0");
        request.setDeliveryId(command.getDeliveryId());
        request.setMtPeisongId(command.getPlatOrderNo());
        Map<String, String> params = ParamBuilder.convertToMap(request);
        try {
            String sign = SignHelper.generateSign(params, isv.getSecret());
            params.put("sign", sign);
            log.info("【美团飞速达】-【查询订单】-【平台】-【请求报文】：{}",  JSON.toJSONString(params));
            String res = HttpClient.post(isv.getHost() + "/order/status/query", params);
            log.info("【美团飞速达】-【查询订单】-【平台】-【响应报文】：{} -【请求报文】：{}", res,  JSON.toJSONString(params));
            if (StringUtils.isNotEmpty(res)) {
                QueryOrderResponse response = JSON.parseObject(res, QueryOrderResponse.class);
                if (response.successIs()) {
                    OrderStatusInfo data = response.getData();
                    refreshOrderStatusVo.setOrderStatus(CapacityOrderStatusEnum.convert(data.getStatus().toString(), getCapacityType().id).orderStatusEnum);
                    refreshOrderStatusVo.setOperatorName(data.getCourier_name());
                    refreshOrderStatusVo.setOperatorPhone(data.getCourier_phone());
                }
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            log.error("美团飞速达异常", e);
        }
        log.info("【美团飞速达】-【查询订单】-【上层】-【响应报文】：{}",  JSON.toJSONString(refreshOrderStatusVo));
        return refreshOrderStatusVo;
    }

    /**
     * No message is sent for this platform; the call does nothing.
     */
    @Override
    public void sendMessageByPlat(String phoneNumber, MeituanFeiSuDaIsv isv) {

    }

    /**
     * No open id is obtained for this platform; null is returned.
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, MeituanFeiSuDaIsv isv) {
        return null;
    }

    /**
     * Adds a tip to an existing order through /order/addTip, using the stored delivery id and
     * platform order number and a fresh UUID serial number for each call. The tip amount is
     * truncated to an int, so 5.80 sends 5, and it must be non-null because intValue() is called
     * directly. Returns true only when a non-empty reply reports success.
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, MeituanFeiSuDaIsv isv) {
        log.info("【美团飞速达】-【增加小费】-【平台】-【请求报文】：{}",  JSON.toJSONString(command));
        AddTipRequest request = new AddTipRequest();
        request.setAppkey(isv.getAppkey());
        request.setTimestamp((long) DateUtil.unixTime());
        request.setVersion("1.0");
        request.setDeliveryId(command.getDeliveryId());
        request.setMtPeisongId(command.getPlatOrderNo());
        request.setSerialNumber(UUID.randomUUID().toString());
        request.setTipAmount(command.getTipAmount().intValue());
        Map<String, String> params = ParamBuilder.convertToMap(request);
        boolean isSuccess = false;
        try {
            String sign = SignHelper.generateSign(params, isv.getSecret());
            params.put("sign", sign);
            log.info("【美团飞速达】-【增加小费】-【平台】-【请求报文】：{}",  JSON.toJSONString(params));
            String res = HttpClient.post(isv.getHost() + "/order/addTip", params);
            log.info("【美团飞速达】-【增加小费】-【平台】-【响应报文】：{} -【请求报文】：{}", res,  JSON.toJSONString(params));
            if (StringUtils.isNotEmpty(res)) {
                isSuccess = JSON.parseObject(res, CancelOrderResponse.class).successIs();
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            log.error("美团飞速达异常", e);
        }
        log.info("【美团飞速达】-【增加小费】-【上层】-【响应报文】：{}",  isSuccess);
        return isSuccess;
    }

    /**
     * Returns true without contacting the platform, so callers always see the agreement as
     * successful.
     */
    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, MeituanFeiSuDaIsv isv) {
        return true;
    }

    /**
     * No auth info is parsed for this platform; null is returned for any input.
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    /**
     * No own-capacity binding data is parsed; null is returned for any input.
     */
    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        return null;
    }

    /**
     * Finishing an order needs no platform call here; the method does nothing.
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, MeituanFeiSuDaIsv isv) {

    }

    /**
     * Binding is not supported by this platform; null is returned.
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(MeituanFeiSuDaIsv isv, IPaoTuiBindCommand command) {
        return null;
    }
}
