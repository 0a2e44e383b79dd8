/*
 * Connects the shared internal capacity service to a remote delivery platform at the configured
 * host, for pricing, order creation, cancellation, status refresh and rider location. Each of
 * these five operations needs the command's own parameter "username,secretKey". disposeOwn turns
 * that parameter into a token through getToken, which reads it from Redis and, on a miss, fetches
 * it under a Redis lock via laiquGetToken. Each request object is serialized to JSON, read back as
 * a Map and sent with HttpClient GET or POST, and the JSON reply is mapped onto the upper-layer
 * result. The valuation JSON built in valuationByPlat is read again later by createOrderByPlat and
 * refreshOrderStatusByPlat for distance, fee and tip.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu;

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
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.request.BaseRequest;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.request.CancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.request.CreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.request.FindOrderInfoRequest;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.request.FindRiderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.request.GetDeliveryFeeRequest;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.response.CancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.response.CreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.response.FindOrderInfoResponse;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.response.FindRiderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.response.GetDeliveryFeeResponse;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.response.GetTokenResponse;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.vo.LaiquToken;
import com.brivitra.karoo.capacity.service.impl.platform.laiqu.vo.OrderInfoVo;
import com.brivitra.karoo.capacity.service.impl.platform.meituan.util.HttpClient;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityAddStoreVo;
import com.brivitra.karoo.capacity.vo.CapacityOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.CapacityUpdateStoreVo;
import com.brivitra.karoo.capacity.vo.CreateOrderVo;
import com.brivitra.karoo.capacity.vo.FindRiderLocationVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.LaiQuOwnBindParamVo;
import com.brivitra.karoo.capacity.vo.OrderCancelVo;
import com.brivitra.karoo.capacity.vo.RefreshOrderStatusVo;
import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.util.RedisLockRegistry;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Binds the abstract internal capacity service to LaiQuIsv, the per-capacity configuration that
 * parseIsvByPlat builds. Its orderType is copied onto valuation and create requests.
 */
@Service
public class LaiQuInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<LaiQuIsv> {

    private static final Logger log = LoggerFactory.getLogger(LaiQuInternalCapacityServiceImpl.class);

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private RedisLockRegistry redisLockRegistry;
    /**
     * Base address that each endpoint path, such as "/v1/order/create", is appended to by plain
     * string concatenation. No separator is inserted, so the value carries the scheme and any path
     * prefix.
     */
    @org.springframework.beans.factory.annotation.Value("${capacity.host.laiqu}") private String host;

    /**
     * Prefix for the Redis lock key used in getToken. The cached token itself is stored under a
     * different key, "capacity:laiqu:cache:token:" + username, so lock and data never share a key.
     */
    private final String CACHE_LAIQU_TOKEN = "cache:laiqu:token:";

    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand capacityCommand, LaiQuIsv isv) {
        return null;
    }

    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand capacityCommand, LaiQuIsv isv) {
        return null;
    }

    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore capacityStore, LaiQuIsv isv) {
        return null;
    }

    /**
     * Returns null when the command has no own parameter. Otherwise it always returns a result
     * object, which stays empty when the HTTP call fails, the reply is blank or the platform code
     * is not 1.
     */
    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand interValuationCommand, LaiQuIsv isv) {
        log.info("【来趣】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(interValuationCommand));
        InternalValuationResult valuationResult = new InternalValuationResult();

        GetDeliveryFeeRequest request = new GetDeliveryFeeRequest();
        if (StringUtils.isNotEmpty(interValuationCommand.getOwnParam())) {
            disposeOwn(request, interValuationCommand.getOwnParam());
            request.setLng(interValuationCommand.getReceiverLng());
            request.setLat(interValuationCommand.getReceiverLat());
            request.setOrderType(isv.getOrderType());
            // Serializing the request and parsing it back into a Map turns its fields into query
            // parameters under their JSON names. fastjson leaves null fields out by default, so
            // unset fields are not sent.
            String param = JSON.toJSONString(request);
            Map<String, Object> map = JSON.parseObject(param, Map.class);
            log.info("【来趣】-【计价】-【平台】-【请求报文】：{}", param);
            String result = null;
            try {
                result = HttpClient.get(host + "/v1/order/getpscoin", map);
                log.info("【来趣】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotBlank(result)) {
                GetDeliveryFeeResponse response = JSON.parseObject(result, GetDeliveryFeeResponse.class);
                // This endpoint reports success with code 1. The create and token endpoints below
                // treat code 0 as success instead.
                if (null != response.getCode() && 1 == response.getCode()) {
                    BigDecimal pscoin = response.getPscoin();
                    // The total is the platform fee plus any tip. For example, pscoin 8.50 with
                    // tip 2.00 gives 10.50, and a null tip gives 8.50.
                    if (null == interValuationCommand.getTipAmount()) {
                        valuationResult.setTotalAmount(pscoin);
                    } else {
                        valuationResult.setTotalAmount(pscoin.add(interValuationCommand.getTipAmount()));
                    }
                    valuationResult.setTotalDistance(response.getDistance() + "");
                    // The tip is stored on the response before it is serialized into
                    // valuationInfo. This lets refreshOrderStatusByPlat read the tip back from
                    // that same JSON and add it to the order amount.
                    response.setTipAmount(interValuationCommand.getTipAmount());
                    valuationResult.setValuationInfo(JSON.toJSONString(response));
                } else {
                    log.info("【来趣】-【计价】-【平台】-【错误】：{}", response.getMsg());
                }
            }
            log.info("【来趣】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
            return valuationResult;
        }
        log.info("【来趣】-【计价】-【该运力仅支持自运力】");
        return null;
    }

    /**
     * Copies same-named properties from the command onto the result first, so upper-layer fields
     * are echoed back even when the order fails. With no own parameter, the copied object is
     * returned and no status is set.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, LaiQuIsv isv) {
        log.info("【来趣】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CreateOrderVo createOrderVo = new CreateOrderVo();
        BeanUtils.copyProperties(command, createOrderVo);

        CreateOrderRequest request = new CreateOrderRequest();
        if (StringUtils.isNotEmpty(command.getOwnParam())) {
            disposeOwn(request, command.getOwnParam());
            request.setMobile(command.getReceiverPhone());
            // a receiver phone of the form "mobile#extension" is sent as main and sub number
            if (StringUtils.isNotBlank(command.getReceiverPhone())) {
                String[] split = command.getReceiverPhone().split("#");
                // Only exactly two parts trigger the split. "a#b#c" has three parts, and "a#"
                // splits to just ["a"] because trailing empty strings are dropped, so both keep
                // the full phone as mobile.
                if (split.length == 2) {
                    request.setMobile(split[0]);
                    request.setSubMobile(split[1]);
                }
            }
            request.setAddress(command.getReceiverAddress());
            request.setAddressNum(command.getReceiverAddress());
            request.setLng(command.getReceiverLng());
            request.setLat(command.getReceiverLat());
            if (command.getExpectedPickupTime() != null) {
                // The pickup time is sent as a local-time string in this pattern. When no expected
                // time is given, pickTime is left unset and so is left out of the request map.
                request.setPickTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(command.getExpectedPickupTime()));
            }
            request.setOrderType(isv.getOrderType());
            request.setDesc(command.getNote());
            // valuationInfo is the GetDeliveryFeeResponse JSON produced by valuationByPlat. Its
            // distance and pscoin are sent back to the platform as the distance and basicCost
            // strings.
            if (StringUtils.isNotBlank(command.getValuationInfo())) {
                log.info("【来趣】获取金额令牌：{}", command.getValuationInfo());
                GetDeliveryFeeResponse feeResponse = JSON.parseObject(command.getValuationInfo(), GetDeliveryFeeResponse.class);
                request.setDistance(String.valueOf(feeResponse.getDistance()));
                request.setBasicCost(String.valueOf(feeResponse.getPscoin()));
            }

            String param = JSON.toJSONString(request);
            Map<String, Object> map = JSONObject.parseObject(param, Map.class);
            log.info("【来趣】-【下单】-【平台】-【请求报文】：{}", param);
            String result = null;
            try {
                // Unlike the read endpoints, create goes out as a POST with the token and order
                // fields in the map.
                result = HttpClient.post(host + "/v1/order/create", map);
                log.info("【来趣】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, param);
            } catch (Exception e) {
                log.error("【来趣】-【下单】-【异常】：{}", e.getMessage());
                createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                createOrderVo.setFailSendReason("下单异常");
            }
            if (StringUtils.isNotBlank(result)) {
                CreateOrderResponse response = JSON.parseObject(result, CreateOrderResponse.class);
                // Success here is code 0, and only then is the platform order id stored as
                // capacityOrderId. Any other code, including a missing one, becomes ERROR_ORDER
                // with the platform's message as the reason.
                if (null != response.getCode() && 0 == response.getCode()) {
                    createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                    createOrderVo.setCapacityOrderId(response.getOrderId());
                } else {
                    createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                    createOrderVo.setFailSendReason(response.getMsg());
                }
            } else {
                createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                createOrderVo.setFailSendReason("下单异常");
            }
            log.info("【来趣】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
            return createOrderVo;
        }
        log.info("【来趣】-【计价】-【该运力仅支持自运力】");
        return createOrderVo;
    }

    @Override
    protected BigDecimal queryAccountBalanceByPlat(LaiQuIsv isv) {
        return null;
    }

    /**
     * Returns an empty location object on every failure path: no own parameter, an exception, a
     * blank reply, or a code other than 1.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand interFindRiderLocationCommand, LaiQuIsv isv) {
        log.info("【来趣】-【查询骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(interFindRiderLocationCommand));
        FindRiderLocationVo findRiderLocationVo = new FindRiderLocationVo();
        FindRiderRequest request = new FindRiderRequest();
        if (StringUtils.isNotEmpty(interFindRiderLocationCommand.getOwnParam())) {
            disposeOwn(request, interFindRiderLocationCommand.getOwnParam());
            // The platform order number is sent as the id, so the order must already have been
            // created and its capacityOrderId stored.
            request.setId(interFindRiderLocationCommand.getPlatOrderNo());
            String param = JSON.toJSONString(request);
            Map<String, Object> map = JSON.parseObject(param, Map.class);
            log.info("【来趣】-【查询骑手位置】-【平台】-【请求报文】：{}", param);
            String result = null;
            try {
                result = HttpClient.get(host + "/v1/order/riderposition", map);
                log.info("【来趣】-【查询骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", result, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotBlank(result)) {
                FindRiderResponse response = JSON.parseObject(result, FindRiderResponse.class);
                // The rider position is copied only on code 1. Its longitude is written through
                // setIng and its latitude through setLat.
                if (response.getCode() != null && 1 == response.getCode()) {
                    findRiderLocationVo.setIng(response.getLocation().getLng());
                    findRiderLocationVo.setLat(response.getLocation().getLat());
                }
            }
            log.info("【来趣】-【查询骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(findRiderLocationVo));
            return findRiderLocationVo;
        }
        log.info("【来趣】-【计价】-【该运力仅支持自运力】");
        return findRiderLocationVo;
    }

    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.LAIQU;
    }

    /**
     * Empty or null properties give null. Otherwise the JSON is bound to LaiQuIsv.
     */
    @Override
    protected LaiQuIsv parseIsvByPlat(String capacityProperties) {
        if (StringUtils.isNotEmpty(capacityProperties)) {
            return JSON.parseObject(capacityProperties, LaiQuIsv.class);
        }
        return null;
    }

    @Override
    protected String getAuthUrlByPlat(LaiQuIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * isSuccess starts false and is set to true only when the cancel reply has code 1. Exceptions,
     * blank replies and other codes all leave it false.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand interCapacityCancelOrderCommand, LaiQuIsv isv) {
        log.info("【来趣】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(interCapacityCancelOrderCommand));
        OrderCancelVo orderCancelVo = new OrderCancelVo();
        orderCancelVo.setIsSuccess(false);
        CancelOrderRequest request = new CancelOrderRequest();
        if (StringUtils.isNotEmpty(interCapacityCancelOrderCommand.getOwnParam())) {
            disposeOwn(request, interCapacityCancelOrderCommand.getOwnParam());
            // The order is identified by the platform order number returned from create, not the
            // local order id.
            request.setId(interCapacityCancelOrderCommand.getPlatOrderNo());
            String param = JSON.toJSONString(request);
            Map<String, Object> map = JSONObject.parseObject(param, Map.class);
            log.info("【来趣】-【取消订单】-【平台】-【请求报文】：{}", param);
            String result = null;
            try {
                result = HttpClient.post(host + "/v1/order/cancel", map);
                log.info("【来趣】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotBlank(result)) {
                CancelOrderResponse response = JSON.parseObject(result, CancelOrderResponse.class);
                if (null != response.getCode() && 1 == response.getCode()) {
                    orderCancelVo.setIsSuccess(true);
                }
            }
            log.info("【来趣】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(orderCancelVo));
            return orderCancelVo;
        }
        log.info("【来趣】-【计价】-【该运力仅支持自运力】");
        return orderCancelVo;
    }

    /**
     * The order amount is the platform's basicCost plus the tip remembered in valuationInfo. Rider
     * name, phone and the mapped status are filled in only when the reply has code 1 and carries
     * order info.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand interRefreshCapacityOrderStatusCommand, LaiQuIsv isv) {
        log.info("【来趣】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(interRefreshCapacityOrderStatusCommand));
        RefreshOrderStatusVo refreshOrderStatusVo = new RefreshOrderStatusVo();
        FindOrderInfoRequest request = new FindOrderInfoRequest();
        if (StringUtils.isNotEmpty(interRefreshCapacityOrderStatusCommand.getOwnParam())) {
            disposeOwn(request, interRefreshCapacityOrderStatusCommand.getOwnParam());
            request.setId(interRefreshCapacityOrderStatusCommand.getPlatOrderNo());
            String param = JSON.toJSONString(request);
            Map<String, Object> map = JSON.parseObject(param, Map.class);
            log.info("【来趣】-【刷新订单状态】-【平台】-【请求报文】：{}", param);
            String result = null;
            try {
                result = HttpClient.get(host + "/v1/order/detail", map);
                log.info("【来趣】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}", result, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotBlank(result)) {
                FindOrderInfoResponse response = JSON.parseObject(result, FindOrderInfoResponse.class);
                if (null != response.getCode() && 1 == response.getCode()) {
                    OrderInfoVo orderInfoVo = response.getOrderinfo();
                    if (orderInfoVo != null){
                        // When valuationInfo parses to null, the tip is treated as absent and the
                        // amount is basicCost alone.
                        GetDeliveryFeeResponse feeResponse = JSON.parseObject(interRefreshCapacityOrderStatusCommand.getValuationInfo(), GetDeliveryFeeResponse.class);
                        BigDecimal tipAmount = feeResponse == null ? null : feeResponse.getTipAmount();
                        String basicCost = orderInfoVo.getBasicCost();
                        // basicCost arrives as a string. For example, "12.5" with a stored tip of
                        // 2 gives 14.5.
                        BigDecimal totalAmount = new BigDecimal(basicCost);
                        if (null == tipAmount) {
                            refreshOrderStatusVo.setOrderAmount(totalAmount);
                        } else {
                            refreshOrderStatusVo.setOrderAmount(totalAmount.add(tipAmount));
                        }
                        refreshOrderStatusVo.setOperatorName(orderInfoVo.getRiderName());
                        refreshOrderStatusVo.setOperatorPhone(orderInfoVo.getRiderMobile());
                        // The platform status is mapped through CapacityOrderStatusEnum, using
                        // this capacity type's id. When no mapping matches, orderStatus stays
                        // unset and an error is logged, so the caller gets no status for that
                        // refresh.
                        CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(orderInfoVo.getStatus(), getCapacityType().id);
                        if (convert != null) {
                            refreshOrderStatusVo.setOrderStatus(convert.orderStatusEnum);
                        }else {
                            log.error("平台订单状态异常，请检查！");
                        }
                    }
                }
            }
            log.info("【来趣】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(refreshOrderStatusVo));
            return refreshOrderStatusVo;
        }
        log.info("【来趣】-【计价】-【该运力仅支持自运力】");
        return refreshOrderStatusVo;
    }

    @Override
    public void sendMessageByPlat(String mobile, LaiQuIsv isv) {

    }

    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, LaiQuIsv isv) {
        return null;
    }

    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, LaiQuIsv isv) {
        return null;
    }

    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, LaiQuIsv isv) {
        return null;
    }

    @Override
    protected AuthResultVo getAuthInfoByPlat(String authInfo) {
        return null;
    }

    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, LaiQuIsv isv) {

    }

    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(LaiQuIsv isv, IPaoTuiBindCommand command) {
        return null;
    }

    /**
     * Turns the bind JSON into two label/value pairs in a fixed order, username first and
     * secretKey second. These are the same two fields, in the same order, that disposeOwn expects
     * in the comma-separated own parameter.
     */
    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String info) {
        LaiQuOwnBindParamVo laiQuOwnBindParamVo = JSONObject.parseObject(info, LaiQuOwnBindParamVo.class);
        List<CapacityOwnBindParamVo> list = new LinkedList<>();
        CapacityOwnBindParamVo capacityOwnBindParamVo = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo.setExplain("username");
        capacityOwnBindParamVo.setValue(laiQuOwnBindParamVo.getUsername());
        CapacityOwnBindParamVo capacityOwnBindParamVo1 = new CapacityOwnBindParamVo();
        capacityOwnBindParamVo1.setExplain("secretKey");
        capacityOwnBindParamVo1.setValue(laiQuOwnBindParamVo.getSecretKey());
        list.add(capacityOwnBindParamVo);
        list.add(capacityOwnBindParamVo1);
        return list;
    }

    /**
     * The own parameter holds "username,secretKey"; the token obtained for them is set on the request.
     */
    private void disposeOwn(BaseRequest request, String ownParam) {
        // For example, "user,key" leads to getToken("user", "key"). Any other number of parts,
        // such as a secret containing a comma, leaves the token unset, and the request is sent
        // without one.
        String[] split = ownParam.split(",");
        if (split.length == 2) {
            String token = getToken(split[0], split[1]);
            request.setToken(token);
        }
    }

    /**
     * Uses a check, lock, re-check pattern: a cache hit returns at once without locking. On a
     * miss, the per-username lock makes concurrent callers wait, and the re-read inside the lock
     * lets them reuse a token that an earlier holder has already fetched and stored.
     */
    private String getToken(String username, String secretKey) {
        String token = (String) redisUtil.get("capacity:laiqu:cache:token:" + username);
        if (token == null) {

            final Lock lock = this.redisLockRegistry.obtain(CACHE_LAIQU_TOKEN + username);
            try {
                lock.lock();
                // This second read is what stops each waiting thread from calling the token
                // endpoint again once the first one has cached a token.
                token = (String) redisUtil.get("capacity:laiqu:cache:token:" + username);
                final long calendarTimes = 0;
                if (null == token) {
                    int i = 0;
                    // i takes the values 1 and 2 inside the loop, so laiquGetToken is attempted at
                    // most twice before giving up.
                    while (++i < 3) {
                        LaiquToken laiquToken = null;
                        try {
                            laiquToken = laiquGetToken(username, secretKey);
                        } catch (JeecgBootException e) {

                        }
                        // A null token object or an empty token string also counts as a failed
                        // attempt, so the loop retries.
                        if (laiquToken == null || StringUtils.isEmpty(laiquToken.getToken())) {
                            continue;
                        } else {
                            token = laiquToken.getToken();
                        }
                        if (StringUtils.isNotEmpty(token)) {
                            break;
                        }

                    }
                    // Reaching here with no token throws. The finally block still releases the
                    // lock, and nothing is written to the cache, so the next call tries again.
                    if (token == null) {
                        throw new JeecgBootException("来趣三次获取token失败！");
                    }
                    // The token is cached per username and shared by all later operations for that
                    // account until the key is removed.
                    redisUtil.set("capacity:laiqu:cache:token:" + username, token );
                }
            } finally {
                lock.unlock();
            }

            if (token == null) {
                throw new JeecgBootException("来趣三次获取token失败！");
            }
        }
        return token;
    }

    /**
     * Posts the credentials as form fields "username" and "secretkey". Only the username is
     * written to the log. It returns the userinfo object on code 0; an HTTP exception is logged,
     * and both that and a non-zero code give null, which getToken treats as a failed attempt.
     */
    private LaiquToken laiquGetToken(String username, String secretKey) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("secretkey", secretKey);
        log.info("【来趣】-【获取token】-【平台】-【请求报文】：{}", username);

        String result = null;
        try {
            result = HttpClient.post(host + "/v1/public/getapptoken", map);
            log.info("【来趣】-【获取token】-【平台】-【响应报文】：{} -【请求报文】：{}", result, username);
        } catch (Exception e) {
            log.error("【来趣】-【获取token】-【失败原因】：{}", e.getMessage());
        }
        if (StringUtils.isNotBlank(result)) {
            GetTokenResponse response = JSONObject.parseObject(result, GetTokenResponse.class);
            // Token issuance counts code 0 as success, like order creation, rather than the code 1
            // used by the read and cancel endpoints.
            if (null != response.getCode() && 0 == response.getCode()) {
                return response.getUserinfo();
            }
        }
        return null;
    }

}
