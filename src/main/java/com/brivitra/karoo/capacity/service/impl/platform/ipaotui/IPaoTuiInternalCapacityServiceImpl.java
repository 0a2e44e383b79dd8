/*
 * Adapts the generic internal capacity hooks of AbstractInternalCapacityServiceImpl to one
 * delivery platform. It covers price quotes, order creation, balance lookup, order confirmation,
 * rider tracking, cancellation, status refresh and binding a merchant's own platform account. Most
 * implemented hooks follow the same path: fill a request from the IPaoTuiIsv credentials, swap the
 * isv phone for the command's ownParam when one is given, stamp a timestamp in whole seconds, sign
 * with the isv app key, post the fields as a form to a PublishOpen action under ipaotuiUrl, then
 * decode unicode escapes and parse the JSON reply. A reply counts only when its state equals
 * Success, ignoring case. Exceptions inside each call are caught and printed, so callers get a
 * default or partly filled result instead of an exception.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui;

import cn.hutool.core.text.UnicodeUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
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
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiAddOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiBindUserRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiCancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiFinishOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiGetBalanceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiGetGPSRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiGetOrderInfoRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request.IPaoTuiGetOrderPriceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response.IPaoTuiAddOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response.IPaoTuiBindUserResponse;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response.IPaoTuiCancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response.IPaoTuiGetBalanceResponse;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response.IPaoTuiGetGPSResponse;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response.IPaoTuiGetOrderInfoResponse;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response.IPaoTuiGetOrderPriceResponse;
import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.util.SignerUtil;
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
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.system.util.LngLonUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Description: 爱跑腿内部运力服务类
 */
@Service
public class IPaoTuiInternalCapacityServiceImpl  extends AbstractInternalCapacityServiceImpl<IPaoTuiIsv> {

    private static final Logger log = LoggerFactory.getLogger(IPaoTuiInternalCapacityServiceImpl.class);

    /**
     * Base address put in front of every PublishOpen endpoint; iPaoTuiOwnCapacityBind also sends
     * it as the redirect URL.
     */
    @Value("${capacity.auth.ipaotui:}")
    private String ipaotuiUrl;

    /**
     * Base of the notify URL handed to the platform when an own account is bound; the path
     * /ipaotui/order-status-callback is appended to it.
     */
    @Value("${capacity.callback.url:}")
    private String callback;

    /**
     * Compared with each reply's state through equalsIgnoreCase, so SUCCESS or success is accepted
     * as well.
     */
    private final String Success = "Success";

    /**
     * Quotes a delivery without creating an order. If the call fails, the reply is not Success,
     * the reply has no price, or any step in the try throws, the result comes back with nothing
     * set and totalAmount stays null. BeanUtils.copyProperties runs first, so the credentials,
     * coordinates and weight set afterwards override any command property with the same name.
     */
    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, IPaoTuiIsv isv) {

        log.info("【爱跑腿】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        InternalValuationResult valuationResult = new InternalValuationResult();
        IPaoTuiGetOrderPriceRequest request = new IPaoTuiGetOrderPriceRequest();
        BeanUtils.copyProperties(command, request);
        request.setAppId(isv.getAppId());
        request.setPhone(isv.getPhone());
        // 自有运力使用绑定的手机号
        if (StrUtil.isNotEmpty(command.getOwnParam())) {
            request.setPhone(command.getOwnParam());
        }
        // Milliseconds divided by 1000 with integer division, so the remainder is dropped and the
        // value is whole seconds as text; it is set before signing so the signature covers it.
        request.setTimestamp(System.currentTimeMillis()/1000+ "");
        // 设置发货经纬度
        double[] location = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getSendLat()), Double.parseDouble(command.getSendLng()));
        // The converter is called with latitude first, and its result is read as index 0 latitude
        // and index 1 longitude; the platform field is built the other way round as
        // "longitude,latitude".
        String latitude = new Double(location[0]).toString();
        String longitude = new Double(location[1]).toString();
        request.setStartLocation(longitude + "," + latitude);
        // 设置收货经纬度
        double[] receiverLocation = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getReceiverLat()), Double.parseDouble(command.getReceiverLng()));
        String receiverLatitude = new Double(receiverLocation[0]).toString();
        String receiverLongitude = new Double(receiverLocation[1]).toString();
        request.setEndLocation(receiverLongitude + "," + receiverLatitude);

        // Only the integer part of goodsWeight is used, divided by 1000 to two places with
        // HALF_UP, e.g. 2500 gives "2.50" and 1234 gives "1.23"; null, zero, negative or a value
        // below 1 falls back to "1".
        if (command.getGoodsWeight() != null && command.getGoodsWeight().intValue() > 0) {
            request.setGoodsWeight(new BigDecimal(command.getGoodsWeight().intValue()).divide(new BigDecimal("1000"),2,RoundingMode.HALF_UP).toString());
        } else {
            request.setGoodsWeight("1");
        }
        // Signing comes after every other field is set, because the signer is given the finished
        // request; a field changed after this line would not match the signature.
        request.setSignature(SignerUtil.signer(request, isv.getAppKey()));
        try {
            log.info("【爱跑腿】-【计价】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            // The request is turned into JSON and back into a Map so its properties become form
            // fields for HttpUtil.post, named as fastjson serializes the request class.
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=getOrderPrice",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            log.info("【爱跑腿】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSONObject.toJSONString(request));
            result = UnicodeUtil.toString(result);
            IPaoTuiGetOrderPriceResponse response = JSONObject.parseObject(result, IPaoTuiGetOrderPriceResponse.class );
            // All four checks must pass; a missing price leaves the result empty rather than
            // counting as zero.
            if (response != null && Success.equalsIgnoreCase(response.getState()) && response.getData() != null && response.getData().getPrice() != null) {
                BigDecimal cutPrice = response.getData().getCutPrice() == null ? BigDecimal.ZERO : response.getData().getCutPrice();
                valuationResult.setTotalAmount(response.getData().getPrice());
                // With an own account (ownParam set), a positive cutPrice replaces the list price;
                // without one the list price stands. Example: price 12.00, cutPrice 10.00 and tip
                // 2.00 give 12.00 for an own account and 14.00 otherwise.
                if (!StrUtil.isEmpty(command.getOwnParam()) && cutPrice.compareTo(BigDecimal.ZERO) > 0) {
                    valuationResult.setTotalAmount(cutPrice);
                }
                // A positive tip is added on top of whichever price was chosen; a null or zero tip
                // adds nothing.
                if (command.getTipAmount() != null && command.getTipAmount().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal money = valuationResult.getTotalAmount().add(command.getTipAmount());
                    valuationResult.setTotalAmount(money);
                }
                // valuationInfo keeps the undiscounted list price as plain text, and
                // refreshOrderStatusByPlat parses its command's valuationInfo with new BigDecimal,
                // so this must stay a bare number. The distance after it is length times 1000 cut
                // to two places, e.g. 3.4567 gives 3456.70; a null length leaves it null.
                valuationResult.setValuationInfo(response.getData().getPrice().toString());
                // 设置距离，乘以1000换算为米，保留两位小数
                valuationResult.setTotalDistance(response.getData().getLength() == null ? null : new BigDecimal(response.getData().getLength()).multiply(new BigDecimal(1000)).setScale(2,RoundingMode.DOWN).toString());
            }
        } catch (Exception e) {
            // Errors are only printed; the empty or partly filled valuationResult is still logged
            // and returned.
            e.printStackTrace();
        }
        log.info("【爱跑腿】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    /**
     * Places an order and maps the reply to a CreateOrderVo. On success it sets WAIT_ORDER_TAKING
     * with the platform order id and amounts; otherwise it sets ERROR_ORDER with the platform info
     * or the exception message. Request filling matches valuationByPlat, so a quote and an order
     * for the same command send the same coordinates and weight.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, IPaoTuiIsv isv) {

        log.info("【爱跑腿】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        IPaoTuiAddOrderRequest request = new IPaoTuiAddOrderRequest();
        CreateOrderVo vo = new CreateOrderVo();
        BeanUtils.copyProperties(command, request);
        request.setAppId(isv.getAppId());
        request.setPhone(isv.getPhone());
        if (StrUtil.isNotEmpty(command.getOwnParam())) {
            request.setPhone(command.getOwnParam());
        }
        // 设置发货经纬度
        double[] location = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getSendLat()), Double.parseDouble(command.getSendLng()));
        // Same swap as in valuationByPlat: the converter output is read as latitude then
        // longitude, and the request wants longitude first.
        String latitude = new Double(location[0]).toString();
        String longitude = new Double(location[1]).toString();
        request.setStartLocation(longitude + "," + latitude);
        // 设置收货经纬度
        double[] receiverLocation = LngLonUtil.gcj02_To_Bd09(Double.parseDouble(command.getReceiverLat()), Double.parseDouble(command.getReceiverLng()));
        String receiverLatitude = new Double(receiverLocation[0]).toString();
        String receiverLongitude = new Double(receiverLocation[1]).toString();
        request.setEndLocation(receiverLongitude + "," + receiverLatitude);

        request.setTimestamp((System.currentTimeMillis()/1000)+ "");
        // The content joins deliveryDemandPlatform, pickUpNumber and note, with a full-width
        // semicolon before the note; string concatenation writes any null part as the text null.
        request.setContent(command.getDeliveryDemandPlatform() + command.getPickUpNumber() + "；" + command.getNote());
        // The check reads the command's phone, but the replacement edits the request's copy made
        // by copyProperties; every # becomes _, e.g. "100#2" becomes "100_2".
        if (command.getReceiverPhone().contains("#")) {
            request.setReceiverPhone(request.getReceiverPhone().replace("#", "_"));
        }
        // Same weight rule as valuationByPlat: the integer part is divided by 1000 to two places,
        // otherwise "1".
        if (command.getGoodsWeight() != null && command.getGoodsWeight().intValue() > 0) {
            request.setGoodsWeight(new BigDecimal(command.getGoodsWeight().intValue()).divide(new BigDecimal("1000"),2,RoundingMode.HALF_UP).toString());
        } else {
            request.setGoodsWeight("1");
        }
        request.setUseCoupon("1");
        request.setSignature( SignerUtil.signer(request, isv.getAppKey()));
        try {
            log.info("【爱跑腿】-【下单】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=addOrder",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            // This log line decodes the reply separately for display; the decoded copy used for
            // parsing is made on the next line.
            log.info("【爱跑腿】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}", UnicodeUtil.toString(result), JSONObject.toJSONString(request));
            result = UnicodeUtil.toString(result);
            IPaoTuiAddOrderResponse response = JSONObject.parseObject(result, IPaoTuiAddOrderResponse.class );
            if (response != null && Success.equalsIgnoreCase(response.getState()) && response.getData() != null && response.getData().getPrice() != null) {
                // The list price is the order amount unless an own account gets a positive
                // cutPrice, which then becomes the amount; any positive cutPrice also records the
                // gap as discount. Example: price 15.00 and cutPrice 12.00 give amount 12.00 and
                // discount 3.00 for an own account, and amount 15.00 and discount 3.00 otherwise;
                // with no cutPrice the discount stays unset.
                BigDecimal cutPrice = response.getData().getCutPrice() == null ? BigDecimal.ZERO : response.getData().getCutPrice();
                vo.setOrderAmount(response.getData().getPrice());
                if (!StrUtil.isEmpty(command.getOwnParam())) {
                    if (cutPrice.compareTo(BigDecimal.ZERO) > 0) {
                        vo.setOrderAmount(cutPrice);
                        vo.setDiscountAmount(response.getData().getPrice().subtract(cutPrice));
                    }
                } else {
                    if (cutPrice.compareTo(BigDecimal.ZERO) > 0) {
                        vo.setDiscountAmount(response.getData().getPrice().subtract(cutPrice));
                    }
                }
                vo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                vo.setCapacityOrderId(response.getData().getOrderId());
            } else {
                // A reply that parsed but failed the checks is marked ERROR_ORDER, and its info
                // text becomes the reason reported upward.
                vo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                vo.setFailSendReason(response.getInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, parsing or mapping errors raised inside the try also end as ERROR_ORDER
            // with the exception message as the reason.
            vo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
            vo.setFailSendReason(e.getMessage());
        }
        log.info("【爱跑腿】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Reads the isv account's free balance using only the isv phone, with no ownParam override.
     * Returns null when the call fails or the reply is not Success.
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(IPaoTuiIsv isv) {

        log.info("【爱跑腿】-【获取账户余额】-【上层】-【请求报文】：");
        IPaoTuiGetBalanceRequest request = new IPaoTuiGetBalanceRequest();
        request.setAppId(isv.getAppId());
        request.setPhone(isv.getPhone());
        request.setTimestamp(System.currentTimeMillis()/1000+"");
        request.setSignature( SignerUtil.signer(request, isv.getAppKey()));
        BigDecimal balance = null;
        try {
            log.info("【爱跑腿】-【获取账户余额】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=getBalance",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            log.info("【爱跑腿】-【获取账户余额】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSONObject.toJSONString(request));
            result = UnicodeUtil.toString(result);
            IPaoTuiGetBalanceResponse response = JSONObject.parseObject(result, IPaoTuiGetBalanceResponse.class );
            if (response != null && Success.equalsIgnoreCase(response.getState()) && response.getData() != null) {
                // Only the free part of the balance is returned.
                balance = response.getData().getFree();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.info("【爱跑腿】-【获取账户余额】-【上层】-【响应报文】：{}", balance);

        return balance;
    }

    /**
     * Tells the platform an order is finished, identified by platNo taken from the command's
     * platOrderNo. The reply is logged but never parsed or checked, and errors are only printed,
     * so the caller gets no sign of success or failure.
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, IPaoTuiIsv isv) {

        log.info("【爱跑腿】-【请求确认订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));

        IPaoTuiFinishOrderRequest request = new IPaoTuiFinishOrderRequest();
        request.setAppId(isv.getAppId());
        request.setPhone(isv.getPhone());
        if (StrUtil.isNotEmpty(command.getOwnParam())) {
            request.setPhone(command.getOwnParam());
        }
        request.setPlatNo(command.getPlatOrderNo());
        request.setTimestamp(System.currentTimeMillis()/1000+ "");
        request.setSignature(SignerUtil.signer(request, isv.getAppKey()));
        try {
            log.info("【爱跑腿】-【请求确认订单】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=finishOrder",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            log.info("【爱跑腿】-【请求确认订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSONObject.toJSONString(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.info("【爱跑腿】-【请求确认订单】-【上层】-【响应报文】：不需要响应");
    }

    /**
     * Fetches the rider's current GPS position for a platform order and returns it after passing
     * it through bd09_To_Gcj02. The vo stays empty if the call fails, the reply is not Success,
     * gps is empty, or gps does not split into exactly two parts.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, IPaoTuiIsv isv) {

        log.info("【爱跑腿】-【查询骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        IPaoTuiGetGPSRequest request = new IPaoTuiGetGPSRequest();
        FindRiderLocationVo vo = new FindRiderLocationVo();
        request.setAppId(isv.getAppId());
        request.setPhone(isv.getPhone());
        if (StrUtil.isNotEmpty(command.getOwnParam())) {
            request.setPhone(command.getOwnParam());
        }
        request.setOrderId(command.getPlatOrderNo());
        request.setTimestamp(System.currentTimeMillis()/1000 + "");
        request.setSignature(SignerUtil.signer(request, isv.getAppKey()));
        try {
            log.info("【爱跑腿】-【查询骑手位置】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=getGPS",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            log.info("【爱跑腿】-【查询骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSONObject.toJSONString(request));
            result = UnicodeUtil.toString(result);
            IPaoTuiGetGPSResponse response = JSONObject.parseObject(result, IPaoTuiGetGPSResponse.class );
            if (response != null && Success.equalsIgnoreCase(response.getState()) && response.getData() != null ) {
                String location = response.getData().getGps();
                if (!StrUtil.isEmpty(location)) {
                    // The gps text is read as "longitude,latitude", e.g. "116.40,39.90" gives
                    // longitude 116.40 and latitude 39.90; a value with a third part or no comma
                    // is ignored.
                    String[] split = location.split(",");
                    if (split.length == 2) {
                        String longitude = split[0];
                        String latitude = split[1];
                        // The converter is called with latitude first and its result is read as
                        // latitude then longitude, the same order used when sending coordinates
                        // out; setIng receives the longitude.
                        double[] doubles = LngLonUtil.bd09_To_Gcj02(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        String latitudeString = Double.toString(doubles[0]);
                        String longitudeString = Double.toString(doubles[1]);
                        vo.setIng(longitudeString);
                        vo.setLat(latitudeString);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.info("【爱跑腿】-【查询骑手位置】-【上层】-【响应报文】：{}", vo);
        return vo;
    }

    /**
     * Platform identity, also passed as the type id to CapacityOrderStatusEnum.convert in
     * refreshOrderStatusByPlat.
     */
    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.IPAOTUI;
    }

    /**
     * Builds the isv credentials (appId, phone, appKey) from the stored JSON with fastjson.
     */
    @Override
    protected IPaoTuiIsv parseIsvByPlat(String jsonParam) {
        return JSON.parseObject(jsonParam, IPaoTuiIsv.class);
    }

    @Override
    protected String getAuthUrlByPlat(IPaoTuiIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * Asks the platform to cancel by platform order id. isSuccess starts false and turns true only
     * for a Success reply that carries data; failures and exceptions leave it false.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, IPaoTuiIsv isv) {

        log.info("【爱跑腿】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));

        IPaoTuiCancelOrderRequest request = new IPaoTuiCancelOrderRequest();
        OrderCancelVo vo = new OrderCancelVo();
        vo.setIsSuccess(false);
        request.setAppId(isv.getAppId());
        request.setPhone(isv.getPhone());
        if (StrUtil.isNotEmpty(command.getOwnParam())) {
            request.setPhone(command.getOwnParam());
        }
        request.setOrderId(command.getPlatOrderNo());
        request.setTimestamp(System.currentTimeMillis()/1000 + "");
        request.setSignature(SignerUtil.signer(request, isv.getAppKey()));
        try {
            log.info("【爱跑腿】-【取消订单】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=cancelOrder",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            log.info("【爱跑腿】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSONObject.toJSONString(request));
            result = UnicodeUtil.toString(result);
            IPaoTuiCancelOrderResponse response = JSONObject.parseObject(result, IPaoTuiCancelOrderResponse.class );
            if (response != null && Success.equalsIgnoreCase(response.getState()) && response.getData() != null ) {
                vo.setIsSuccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.info("【爱跑腿】-【取消订单】-【上层】-【响应报文】：{}", vo);
        return vo;
    }

    /**
     * Polls the platform for one order and fills a RefreshOrderStatusVo with the rider name and
     * phone, the amount split into order and discount parts, and the mapped status. orderNo is the
     * caller's own number echoed back, while the platform is queried with platOrderNo.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, IPaoTuiIsv isv) {

        log.info("【爱跑腿】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        IPaoTuiGetOrderInfoRequest request = new IPaoTuiGetOrderInfoRequest();
        RefreshOrderStatusVo vo = new RefreshOrderStatusVo();
        vo.setOrderNo(command.getOrderNo());
        request.setAppId(isv.getAppId());
        request.setPhone(isv.getPhone());
        if (StrUtil.isNotEmpty(command.getOwnParam())) {
            request.setPhone(command.getOwnParam());
        }
        request.setOrderNo(command.getPlatOrderNo());
        request.setTimestamp(System.currentTimeMillis()/1000 + "");
        request.setSignature(SignerUtil.signer(request, isv.getAppKey()));
        try {
            log.info("【爱跑腿】-【刷新订单状态】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request));
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=getOrderInfo",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            log.info("【爱跑腿】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSONObject.toJSONString(request));
            result = UnicodeUtil.toString(result);
            IPaoTuiGetOrderInfoResponse response = JSONObject.parseObject(result, IPaoTuiGetOrderInfoResponse.class );
            if (response != null && Success.equalsIgnoreCase(response.getState()) && response.getData() != null ) {
                vo.setOperatorName(response.getData().getReceive());
                vo.setOperatorPhone(response.getData().getReceiverPhone());
                BigDecimal discountAmount = BigDecimal.ZERO;
                BigDecimal price = BigDecimal.ZERO;

                // The discount can only be derived from the quoted price in valuationInfo; without
                // it, price and discount both stay zero, so both amounts below come out zero.
                if (!StrUtil.isEmpty(command.getValuationInfo())) {

                    BigDecimal totalAmount = new BigDecimal(command.getValuationInfo());

                    if (!StrUtil.isEmpty(response.getData().getPrice())) {
                        // The reply price is text with a 元 suffix that is stripped before parsing,
                        // e.g. "12.00元" becomes 12.00.
                        price = new BigDecimal(response.getData().getPrice().replace("元", ""));
                    }

                    // Only a positive gap counts as discount. Example: valuationInfo "15.00" with
                    // reply "12.00元" gives discount 3.00; a reply of "16.00元" gives a negative
                    // gap, so the discount stays zero.
                    BigDecimal temp = totalAmount.subtract(price);

                    if (temp.compareTo(BigDecimal.ZERO) > 0) {
                        discountAmount = temp;
                    }
                }
                // Without an own account the order amount is price plus discount, which restores
                // the quoted 15.00 in the example; with one it is the charged 12.00. The discount
                // is 3.00 either way.
                if (StrUtil.isEmpty(command.getOwnParam())) {
                    vo.setOrderAmount(price.add(discountAmount));
                    vo.setDiscountAmount(discountAmount);
                } else {
                    vo.setOrderAmount(price);
                    vo.setDiscountAmount(discountAmount);
                }
                if (response.getData().getStateCode() != null) {
                    // The numeric state code is mapped as text together with this platform's type
                    // id. An unknown code logs an error and leaves orderStatus unset, and a null
                    // code skips the mapping.
                    CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(response.getData().getStateCode().toString(), getCapacityType().id);
                    if (convert != null) {
                        vo.setOrderStatus(convert.orderStatusEnum);
                    } else {
                        log.error("平台订单状态异常，请检查！");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log.info("【爱跑腿】-【刷新订单状态】-【上层】-【响应报文】：{}", vo);
        return vo;
    }

    @Override
    public void sendMessageByPlat(String phoneNumber, IPaoTuiIsv isv) {

    }

    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, IPaoTuiIsv isv) {
        return null;
    }

    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, IPaoTuiIsv isv) {
        return null;
    }

    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, IPaoTuiIsv isv) {
        return null;
    }

    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        return null;
    }

    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, IPaoTuiIsv isv) {
        return null;
    }

    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, IPaoTuiIsv isv) {
        return null;
    }

    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, IPaoTuiIsv isv) {
        return null;
    }

    /**
     * Binds a merchant's own platform account using the phone and password from the command, not
     * from the isv, and registers the order status callback URL for it. izSuccess is true only for
     * a Success reply; a failed reply also carries its info text, and an exception sets false with
     * no reason.
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(IPaoTuiIsv isv, IPaoTuiBindCommand command) {

        // 日志中不输出密码
        SimplePropertyPreFilter passwordFilter = new SimplePropertyPreFilter();
        // The filter keeps the password out of every log line, but the posted form is built from
        // unfiltered JSON, so the password is still sent to the platform.
        passwordFilter.getExcludes().add("password");
        log.info("【爱跑腿】-【绑定自运力参数】-【上层】-【请求报文】：{}", JSON.toJSONString(command, passwordFilter));
        IPaoTuiBindVo vo = new IPaoTuiBindVo();
        IPaoTuiBindUserRequest request = new IPaoTuiBindUserRequest();
        request.setAppId(isv.getAppId());
        // The callback base is joined directly to a path that starts with a slash, so a base
        // ending in a slash would yield a double slash.
        request.setNotifyUrl(callback  + "/ipaotui/order-status-callback");
        request.setRedirectUrl(ipaotuiUrl);
        request.setTimestamp(System.currentTimeMillis()/1000 + "");
        request.setPassword(command.getPassword());
        request.setPhone(command.getPhone());
        request.setSignature(SignerUtil.signer(request, isv.getAppKey()));
        try {
            log.info("【爱跑腿】-【绑定自运力参数】-【平台】-【请求报文】：{}", JSONObject.toJSONString(request, passwordFilter));
            String result = HttpUtil.post(ipaotuiUrl + "/index.php?m=Api&c=PublishOpen&a=bindUser",
                    JSONObject.parseObject(JSONObject.toJSONString(request), Map.class));
            // Unlike the other calls, the reply is decoded before it is logged here.
            result = UnicodeUtil.toString(result);
            log.info("【爱跑腿】-【绑定自运力参数】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSONObject.toJSONString(request, passwordFilter));
            IPaoTuiBindUserResponse response = JSONObject.parseObject(result, IPaoTuiBindUserResponse.class );
            if (response != null && Success.equalsIgnoreCase(response.getState())) {
                vo.setIzSuccess(true);
            } else {
                vo.setIzSuccess(false);
                vo.setFailReason(response.getInfo());
            }
            System.out.println(result);
        } catch (Exception e) {
            e.printStackTrace();
            vo.setIzSuccess(false);
        }
        log.info("【爱跑腿】-【绑定自运力参数】-【上层】-【响应报文】：{}", vo);
        return vo;
    }
}
