/*
 * Connects the shared internal capacity service to a remote delivery platform. It turns valuation,
 * order creation, balance, rider position, cancel and status-refresh commands into platform
 * requests, and maps the replies back to the shared VO types. Each call builds a request object
 * and attaches an access token from getToken. It posts request.getBusinessParam() to the
 * configured base URL plus the request's API method name, parses the reply envelope, and reads the
 * data payload only when the error code matches the expected success value. Tokens are cached in
 * Redis per account id and refreshed under a per-account lock; getToken runs before each try
 * block, so a token failure reaches the caller as a JeecgBootException, while later platform
 * failures are logged and give a partly filled result. The store, authorisation, binding, finish
 * and cancel-agreement hooks make no platform call and return null, false or nothing.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive;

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
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.enums.ThreeSixFiveResultCodeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.enums.ThreeSixFiveTransportationEnum;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveCancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveCreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveExpressCostRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveGetDefaultCouponRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveGetUserAccountRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveOrderLocationRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request.ThreeSixFiveUserLoginRequest;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveCancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveCreateOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveExpressCostResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveGetDefaultCouponResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveGetUserAccountResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveOrderLocationResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveUserLoginResponse;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.util.ThreeSixFiveOpenClient;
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
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityRiderTypeEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.util.RedisLockRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.DateUtils;
import org.jeecg.common.util.RedisUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean; the type parameter ThreeSixFiveIsv is the per-account credential
 * object built by parseIsvByPlat and passed into every platform method.
 */
@Service
public class ThreeSixFiveInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<ThreeSixFiveIsv> {

    private static final Logger log = LoggerFactory.getLogger(ThreeSixFiveInternalCapacityServiceImpl.class);

    /**
     * Base URL of the platform API, empty when the property is absent; every request posts to this
     * value concatenated directly with the request's API method name, so any separator between
     * them must already be part of one of the two strings.
     */
    @Value("${capacity.auth.threesixfive:}")
    private String threeSixFiverUrl;

    /**
     * Holds cached access tokens under "capacity:threesixfive:cache:token:" plus the account id;
     * getToken reads and writes them and valuationByPlat deletes one on an invalid-token reply.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Supplies the lock that getToken holds while it refreshes the token for one account.
     */
    @Autowired
    private RedisLockRegistry redisLockRegistry;

    /**
     * Lock-name prefix; getToken appends ":" and the account id, so different accounts refresh
     * independently while calls for the same account wait on one another.
     */
    private final String CACHE_THREESIXFIVE_TOKEN_LOCK = "cache:threesixfive:token:lock";


    /**
     * Identifies this adapter as the PAOTUI365 capacity type; refreshOrderStatusByPlat also passes
     * this type's id when it converts platform status codes.
     */
    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.PAOTUI365;
    }

    /**
     * Always returns null; this adapter builds no authorisation result.
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    /**
     * Does nothing for any phone number or account.
     */
    @Override
    public void sendMessageByPlat(String phoneNumber, ThreeSixFiveIsv isv) {

    }

    /**
     * Deserialises the stored JSON config with fastjson; the resulting object supplies the account
     * id, password and service key that userLogin sends, and the account id that keys the token
     * cache.
     */
    @Override
    protected ThreeSixFiveIsv parseIsvByPlat(String paramJson) {
        return JSONObject.parseObject(paramJson, ThreeSixFiveIsv.class);
    }

    /**
     * Returns null for every input; no authorisation URL is produced.
     */
    @Override
    protected String getAuthUrlByPlat(ThreeSixFiveIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * Returns null; no open id lookup is made.
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, ThreeSixFiveIsv isv) {
        return null;
    }

    /**
     * Prices a delivery: it fills the expense request from the command, sends it, and converts the
     * platform's totals into an InternalValuationResult with an itemised cost list. On a
     * non-success code or any exception inside the try, the result is still non-null but carries
     * no amounts.
     */
    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, ThreeSixFiveIsv isv) {
        log.info("【365跑腿】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        ThreeSixFiveExpressCostRequest request = new ThreeSixFiveExpressCostRequest();
        // Same-named properties are copied first, so the explicit setters below override any
        // weight, transportation or time values copied from the command.
        BeanUtils.copyProperties(command, request);
        // Weight is divided by 1000 before it is sent as a string; a missing or non-positive
        // weight is sent as "1", so the platform always receives a weight.
        if (command.getGoodsWeight() != null && command.getGoodsWeight() > 0) {
            request.setWeight((command.getGoodsWeight() / 1000) + "");
        } else {
            request.setWeight("1");
        }
        // Rider type mapping: null and type 0 choose OTHER, type 1 chooses CAR; any other type
        // value leaves transportation as copyProperties set it.
        if (command.getRiderTypeEnum() == null) {
            request.setTransportation(ThreeSixFiveTransportationEnum.OTHER.getValue());
        } else if (command.getRiderTypeEnum().type == 0) {
            request.setTransportation(ThreeSixFiveTransportationEnum.OTHER.getValue());
        } else if (command.getRiderTypeEnum().type == 1) {
            request.setTransportation(ThreeSixFiveTransportationEnum.CAR.getValue());
        }
        // Appointment time is the expected pickup time, or now when it is absent, plus 40000 ms
        // (40 seconds), formatted by DateUtils.timestamp2Str; the Long.valueOf(... + "") round
        // trip only turns the sum back into a Long.
        String str = "";
        if (command.getExpectedPickupTime() == null) {
            str = DateUtils.timestamp2Str(Long.valueOf(System.currentTimeMillis() + 40000L + ""));
        } else {
            str = DateUtils.timestamp2Str(Long.valueOf(command.getExpectedPickupTime() + 40000L + ""));
        }
        request.setAppointmentTime(str);
        // Fetched before the try, so a failed token lookup propagates as JeecgBootException
        // instead of giving an empty result.
        request.setToken(getToken(isv));

        InternalValuationResult valuationResult = new InternalValuationResult();
        try {
            log.info("【365跑腿】-【计价】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = ThreeSixFiveOpenClient.post(this.threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
            // Only the success code reads the data payload; other codes go on to the invalid-token
            // check or return the empty result.
            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.SUCCESS.getValue())) {
                ThreeSixFiveExpressCostResponse response = JSON.parseObject(threeSixFiveResponse.getData(), ThreeSixFiveExpressCostResponse.class);
                BeanUtils.copyProperties(threeSixFiveResponse, response);
                // totalAmount starts as the platform's total cost, and valuationInfo keeps that
                // same total as the platform's raw string.
                valuationResult.setTotalAmount(new BigDecimal(response.getTotalCost()));
                valuationResult.setValuationInfo(response.getTotalCost());
                // The tip is added to the total: for totalCost "12.5" and a tip of 2, the total
                // becomes 14.5.
                if (command.getTipAmount() != null) {
                    BigDecimal money = valuationResult.getTotalAmount().add(command.getTipAmount());
                    valuationResult.setTotalAmount(money);
                }
                // Each non-empty cost component becomes a labelled detail line and empty
                // components are left out; these lines are for display and are not summed back
                // into the total.
                List<CostDetailVo> detailVos = new ArrayList<>();
                if (!StrUtil.isEmpty(response.getKgCost())) {
                    CostDetailVo detailVo = new CostDetailVo();
                    detailVo.setExplain("重量费用");
                    detailVo.setAmount(new BigDecimal(response.getKgCost()));
                    detailVos.add(detailVo);
                }
                if (!StrUtil.isEmpty(response.getCarSubsidy())) {
                    CostDetailVo detailVo = new CostDetailVo();
                    detailVo.setExplain("汽车补助费");
                    detailVo.setAmount(new BigDecimal(response.getCarSubsidy()));
                    detailVos.add(detailVo);
                }
                if (!StrUtil.isEmpty(response.getWeatherSubsidy())) {
                    CostDetailVo detailVo = new CostDetailVo();
                    detailVo.setExplain("恶劣天气补助");
                    detailVo.setAmount(new BigDecimal(response.getWeatherSubsidy()));
                    detailVos.add(detailVo);
                }
                if (!StrUtil.isEmpty(response.getNightSubsidy())) {
                    CostDetailVo detailVo = new CostDetailVo();
                    detailVo.setExplain("夜间补助费");
                    detailVo.setAmount(new BigDecimal(response.getNightSubsidy()));
                    detailVos.add(detailVo);
                }
                if (!StrUtil.isEmpty(response.getHolidaySubsidy())) {
                    CostDetailVo detailVo = new CostDetailVo();
                    detailVo.setExplain("节日补助费");
                    detailVo.setAmount(new BigDecimal(response.getHolidaySubsidy()));
                    detailVos.add(detailVo);
                }
                if (!StrUtil.isEmpty(response.getKmCost())) {
                    CostDetailVo detailVo = new CostDetailVo();
                    detailVo.setExplain("距离费用");
                    detailVo.setAmount(new BigDecimal(response.getKmCost()));
                    detailVos.add(detailVo);
                }
                // The default coupon is applied only when ownParam is set: its cost is listed and
                // subtracted, e.g. 12.5 + 2 tip - 3 coupon = 11.5.
                if (command.getOwnParam() != null) {
                    if (!StrUtil.isEmpty(response.getDefCouCost())) {
                        CostDetailVo detailVo = new CostDetailVo();
                        detailVo.setExplain("365跑腿优惠券");
                        detailVo.setAmount(new BigDecimal(response.getDefCouCost()));
                        detailVos.add(detailVo);
                        valuationResult.setTotalAmount(valuationResult.getTotalAmount().subtract(new BigDecimal(response.getDefCouCost())));
                    }
                }
                // Distance is totalKm multiplied by 1000, e.g. "3.5" becomes "3500.0" because
                // BigDecimal keeps the operand's scale; a null totalKm gives a null distance.
                valuationResult.setTotalDistance(response.getTotalKm() == null ? null : (new BigDecimal(response.getTotalKm())).multiply(new BigDecimal(1000)).toString());
                valuationResult.setCostDetailVos(detailVos);
            } else if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.TOKEN_INVALID.getValue())){
                if (request.getToken().equalsIgnoreCase(redisUtil.get("capacity:threesixfive:cache:token:" + isv.getUser365Id()).toString())) {
                    redisUtil.del("capacity:threesixfive:cache:token:" + isv.getUser365Id());
                }
            }
        } catch (Exception e) {
            // Any exception here, including an unparsable reply or amount, is logged and the
            // partly filled result is returned.
            log.error("【365跑腿】 - 【计价】  请求失败- msg : {}", e.getMessage());
            e.printStackTrace();
        }
        log.info("【365跑腿】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    /**
     * Does nothing; no platform call is made when an order finishes.
     */
    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, ThreeSixFiveIsv ThreeSixFiveIsv) {
    }

    /**
     * Always reports false.
     */
    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, ThreeSixFiveIsv isv) {
        return false;
    }

    /**
     * Looks up the account's default coupon for the given cost. On an empty reply, a non-success
     * code or an exception, it returns a freshly constructed response with nothing copied from the
     * platform, not null; getToken still runs outside the try and can throw.
     */
    private ThreeSixFiveGetDefaultCouponResponse couponList(ThreeSixFiveIsv isv,String totalCost) {
        log.info("【365跑腿平台】 - 【查询默认优惠券列表】 " );
        ThreeSixFiveGetDefaultCouponRequest request = new ThreeSixFiveGetDefaultCouponRequest();
        request.setCost(totalCost);
        request.setToken(getToken(isv));
        // The account id is sent in the user phone field.
        request.setUserPhone(isv.getUser365Id());
        log.info("【365跑腿平台】 - 【查询默认优惠券列表】 - request = {}" , request);
        ThreeSixFiveGetDefaultCouponResponse response = new ThreeSixFiveGetDefaultCouponResponse();
        try {
            String result = ThreeSixFiveOpenClient.post(threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿平台】 - 【查询默认优惠券列表】 - 响应成功 = {}" , result);
            // An empty reply is turned into an exception that the catch below logs, so it ends the
            // same way as a transport failure.
            if (StrUtil.isEmpty(result)) {
                throw new JeecgBootException("【365跑腿平台】 - 【查询默认优惠券列表】 - 响应失败 " + result);
            }
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(threeSixFiveResponse.getData(),ThreeSixFiveGetDefaultCouponResponse.class);
            }
        } catch (Exception e) {
            log.info("【365跑腿平台】 - 【查询默认优惠券列表】 - 接口请求失败 = {}", e);
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Places an order: it builds the create request from the command, may attach the account's
     * default coupon, and returns a CreateOrderVo whose status starts as ERROR_ORDER and becomes
     * WAIT_ORDER_TAKING only on a success code.
     */
    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, ThreeSixFiveIsv isv) {
        log.info("【365跑腿】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        ThreeSixFiveCreateOrderRequest request = new ThreeSixFiveCreateOrderRequest();
        BeanUtils.copyProperties(command,request);
        // Same weight rule as valuation: divided by 1000, with "1" used when the weight is absent
        // or non-positive.
        if (command.getGoodsWeight() != null && command.getGoodsWeight() > 0) {
            request.setGoodsWeight((command.getGoodsWeight() / 1000) + "");
        } else {
            request.setGoodsWeight("1");
        }
        request.setToken(getToken(isv));
        request.setUser365Id(isv.getUser365Id());
        // Goods name defaults to the placeholder " _ " and is replaced only by a non-empty
        // category name.
        request.setGoodsName(" _ ");
        if (!StrUtil.isEmpty(command.getCategoryName())) {
            request.setGoodsName(command.getCategoryName());
        }
        // Pickup time is formatted only when present; unlike valuation, no 40-second offset is
        // added here.
        if (command.getExpectedPickupTime() != null) {
            request.setExpectedPickupTime(DateUtils.timestamp2Str(command.getExpectedPickupTime()));
        }
        // Transportation is chosen by enum identity: null and ELECTROCAR_OR_MOTORBIKE give OTHER,
        // CAR gives CAR; other rider types keep what copyProperties set.
        if (command.getRiderTypeEnum() == null) {
            request.setTransportation(ThreeSixFiveTransportationEnum.OTHER.getValue());
        } else if (command.getRiderTypeEnum().equals(CapacityRiderTypeEnum.CAR)) {
            request.setTransportation(ThreeSixFiveTransportationEnum.CAR.getValue());
        } else if (command.getRiderTypeEnum().equals(CapacityRiderTypeEnum.ELECTROCAR_OR_MOTORBIKE)) {
            request.setTransportation(ThreeSixFiveTransportationEnum.OTHER.getValue());
        }
        request.setSenderAddressDetail(command.getSendAddress());
        request.setReceiverAddressDetail(command.getReceiverAddress());
        request.setValuationInfo(command.getValuationInfo());
        // valuationInfo is parsed outside the try, so it must be a numeric string or the exception
        // reaches the caller. The coupon lookup runs only for amounts of at least 1, e.g. "0.80"
        // skips it and "12.50" queries it.
        if (new BigDecimal(command.getValuationInfo()).compareTo(BigDecimal.ONE) >= 0) {
            ThreeSixFiveGetDefaultCouponResponse couponList = couponList(isv, command.getValuationInfo());
            // A coupon is attached only when a default coupon id exists. Type "0" sends its fixed
            // cost as the coupon amount and type "1" sends its discount value; any other or empty
            // type leaves the amount null, while the id and type are still sent.
            if (!StrUtil.isEmpty(couponList.getDefCouId())) {
                String couDiscount = null;
                if (!StrUtil.isEmpty(couponList.getDefCouType())) {
                    if ("0".equalsIgnoreCase(couponList.getDefCouType())) {
                        // 优惠金额 - 优惠券
                        couDiscount = couponList.getDefCouCost();
                    } else if ("1".equalsIgnoreCase(couponList.getDefCouType())) {
                        // 优惠金额 - 打折卷
                        couDiscount = couponList.getDefCouDiscount();
                    }
                }
                request.setCouponId(couponList.getDefCouId());
                request.setCouponType(couponList.getDefCouType());
                request.setCouponAccount(couDiscount);
                log.info("【365跑腿平台】 - 【请求平台下单】  选择使用优惠券 优惠券id = {} 金额 = {} 优惠金额 = {} 优惠券类型 (0优惠券 , 1 打折卷)= {}",couponList.getDefCouId(),couponList.getDefCouType(),couDiscount,couponList.getDefCouType());
            }
        }

        // 解析返回
        ThreeSixFiveCreateOrderResponse response = null;
        // Amounts are set before the platform call, so they are returned even when ordering fails.
        // The discount comes from the chosen coupon amount in both branches, while orderAmount is
        // filled from valuationInfo only when ownParam is null.
        CreateOrderVo vo = new CreateOrderVo();
        vo.setCapacityId(command.getCapacityId());
        if (command.getOwnParam() == null) {
            if (request.getCouponAccount()!=null) {
                vo.setDiscountAmount(new BigDecimal(request.getCouponAccount()));
            }
            vo.setOrderAmount(new BigDecimal(command.getValuationInfo()));
        } else {
            if (request.getCouponAccount()!=null) {
                vo.setDiscountAmount(new BigDecimal(request.getCouponAccount()));
            }
        }
        // Because the status starts as ERROR_ORDER, an exception in the try leaves the order
        // marked failed with no failure reason.
        vo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
        try {
            log.info("【365跑腿】-【下单】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = ThreeSixFiveOpenClient.post(this.threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}", UnicodeUtil.toString(result), request.getBusinessParam());
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
            // On success the data payload is the platform order number; copyProperties moves it
            // into the response's data property, which becomes capacityOrderId.
            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.SUCCESS.getValue())) {
                vo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                response = new ThreeSixFiveCreateOrderResponse();
                // 返回的订单号
                response.setOrderNo(threeSixFiveResponse.getData());
                BeanUtils.copyProperties(threeSixFiveResponse, response);
                vo.setCapacityOrderId(response.getData());
            } else {
                // A non-success code keeps the error status and passes the platform's message back
                // as the failure reason.
                vo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
                vo.setFailSendReason(threeSixFiveResponse.getMessage());
            }
        } catch (Exception e) {
            log.error("【365跑腿】 - 【下单】  请求失败- msg : {}", e.getMessage());
            e.printStackTrace();
        }
        log.info("【365跑腿】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Returns the account balance, or null when the call fails, when the code differs from
     * QUERY_BALANCE_SUCCESS (a separate success code from the other calls), or when userAccount is
     * blank.
     */
    @Override
    protected BigDecimal queryAccountBalanceByPlat(ThreeSixFiveIsv isv) {
        log.info("【365跑腿】-【查询账户余额】-【上层】-【请求报文】：{}", isv.getUser365Id());
        ThreeSixFiveGetUserAccountRequest request = new ThreeSixFiveGetUserAccountRequest();
        request.setUser365Id(isv.getUser365Id());
        request.setToken(getToken(isv));

        ThreeSixFiveGetUserAccountResponse response = null;
        BigDecimal account = null;
        try {
            log.info("【365跑腿】-【查询账户余额】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = ThreeSixFiveOpenClient.post(this.threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿】-【查询账户余额】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);

            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.QUERY_BALANCE_SUCCESS.getValue())) {
                response = JSON.parseObject(threeSixFiveResponse.getData(), ThreeSixFiveGetUserAccountResponse.class);
                if (!StringUtils.isBlank(response.getUserAccount())) {
                    account = new BigDecimal(response.getUserAccount());
                }
            }
        } catch (Exception e) {
            log.error(" 【365跑腿】 - 【查询账户余额】  接口调用失败  msg ={}  ", e.getMessage());
            e.printStackTrace();
        }
        log.info("【365跑腿】-【查询账户余额】-【上层】-【响应报文】：{}", account);
        return account;
    }

    /**
     * Looks up the current position for a platform order number; on any failure inside the try the
     * returned VO is empty rather than null.
     */
    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, ThreeSixFiveIsv isv) {
        log.info("【365跑腿】-【查询骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        FindRiderLocationVo vo = new FindRiderLocationVo();
        ThreeSixFiveOrderLocationRequest request = new ThreeSixFiveOrderLocationRequest();
        request.setToken(getToken(isv));
        request.setOrderId(command.getPlatOrderNo());
        ThreeSixFiveOrderLocationResponse response = null;
        try {
            log.info("【365跑腿】-【查询骑手位置】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = ThreeSixFiveOpenClient.post(this.threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿】-【查询骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(threeSixFiveResponse.getData(), ThreeSixFiveOrderLocationResponse.class);
                BeanUtils.copyProperties(threeSixFiveResponse, response);
                // Longitude goes into the setter named setIng, latitude into setLat.
                vo.setIng(response.getOrderLon());
                vo.setLat(response.getOrderLat());
            }
        } catch (Exception e) {
            log.error(" 【365跑腿】 - 【查询骑手位置】  接口调用失败  msg ={}  ", e.getMessage());
            e.printStackTrace();
        }
        log.info("【365跑腿】-【查询骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }


    /**
     * Cancels a platform order with a reason text. Success reports no deduction fee, a non-success
     * code reports isSuccess false, and an exception leaves isSuccess unset.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, ThreeSixFiveIsv isv) {
        log.info("【365跑腿】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        OrderCancelVo vo = new OrderCancelVo();
        ThreeSixFiveCancelOrderRequest request = new ThreeSixFiveCancelOrderRequest();
        request.setToken(getToken(isv));
        request.setOrderId(command.getPlatOrderNo());
        // The reason comes from the command's cancel enum, falling back to THREESIXFIVE_07's
        // reason when none is given.
        if (command.getCommonEnum() != null) {
            request.setMessage(command.getCommonEnum().reason);
        } else {
            request.setMessage(CapacityCancelReasonCommonEnum.THREESIXFIVE_07.reason);
        }
        ThreeSixFiveCancelOrderResponse response = null;
        try {
            log.info("【365跑腿】-【取消订单】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = ThreeSixFiveOpenClient.post(this.threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(threeSixFiveResponse.getData(), ThreeSixFiveCancelOrderResponse.class);
                BeanUtils.copyProperties(threeSixFiveResponse, response);
                vo.setIsSuccess(true);
                vo.setDeductFee(BigDecimal.ZERO);
            } else {
                vo.setIsSuccess(false);
            }
        } catch (Exception e) {
            log.error(" 【365跑腿】 - 【取消订单】  接口调用失败  msg ={}  ", e.getMessage());
            e.printStackTrace();
        }
        log.info("【365跑腿】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Refreshes status through the same order-location request used for rider position, reading
     * rider name, phone, amount and status from its payload.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, ThreeSixFiveIsv isv) {

        log.info("【365跑腿】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        RefreshOrderStatusVo vo = new RefreshOrderStatusVo();
        vo.setOrderNo(command.getOrderNo());
        ThreeSixFiveOrderLocationRequest request = new ThreeSixFiveOrderLocationRequest();
        request.setToken(getToken(isv));
        request.setOrderId(command.getPlatOrderNo());
        ThreeSixFiveOrderLocationResponse response = null;
        try {
            log.info("【365跑腿】-【刷新订单状态】-【平台】-【请求报文】：{}", request.getBusinessParam());
            String result = ThreeSixFiveOpenClient.post(this.threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}", result, request.getBusinessParam());
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.SUCCESS.getValue())) {
                response = JSON.parseObject(threeSixFiveResponse.getData(), ThreeSixFiveOrderLocationResponse.class);
                BeanUtils.copyProperties(threeSixFiveResponse, response);
                vo.setOperatorName(response.getEmpName());
                vo.setOperatorPhone(response.getEmpPhone());
                // orderAmount is the total cost times 100, e.g. "12.5" becomes 1250.0.
                vo.setOrderAmount(new BigDecimal(response.getTotalCost()).multiply(new BigDecimal(100)));
                // Only the fourth character (index 3) of orderStatus is used as the status code,
                // converted with the PAOTUI365 type id; a string shorter than four characters
                // throws, and the catch returns the VO without a status.
                CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(response.getOrderStatus().charAt(3) + "", CapacityTypeEnum.PAOTUI365.id);
                vo.setOrderStatus(convert.orderStatusEnum);
            } else {
                response = new ThreeSixFiveOrderLocationResponse();
                BeanUtils.copyProperties(threeSixFiveResponse, response);
                // A failure whose message is exactly "没有骑士接单！" is treated as status code "1"; any
                // other failure message leaves the status unset.
                if (threeSixFiveResponse.getMessage().equalsIgnoreCase("没有骑士接单！")) {
                    CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert("1", CapacityTypeEnum.PAOTUI365.id);
                    vo.setOrderStatus(convert.orderStatusEnum);
                }
            }
        } catch (Exception e) {
            log.error(" 【365跑腿】 - 【刷新订单状态】  接口调用失败  msg = {}  ", e);
            e.printStackTrace();
        }
        log.info("【365跑腿】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(vo));
        return vo;
    }

    /**
     * Returns null for every command.
     */
    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, ThreeSixFiveIsv isv) {
        return null;
    }

    /**
     * Returns null; no store is created on the platform.
     */
    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, ThreeSixFiveIsv isv) {
        return null;
    }

    /**
     * Returns null; no store update is sent.
     */
    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, ThreeSixFiveIsv isv) {
        return null;
    }

    /**
     * Returns null for every store.
     */
    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, ThreeSixFiveIsv isv) {
        return null;
    }

    /**
     * Returns the cached access token for the account and logs in when none is cached. It re-reads
     * the cache after taking the per-account lock, so when several callers miss at once, only the
     * first logs in and the rest reuse its token.
     */
    private String getToken(ThreeSixFiveIsv isv) {
        Object token = redisUtil.get("capacity:threesixfive:cache:token:" + isv.getUser365Id());
        if (token == null) {
            Lock lock = this.redisLockRegistry.obtain(CACHE_THREESIXFIVE_TOKEN_LOCK + ":" + isv.getUser365Id());
            try {
                lock.lock();
                //没有拿到，去业务方获得
                token = redisUtil.get("capacity:threesixfive:cache:token:" + isv.getUser365Id());
                if (null == token) {
                    // expireAt stays 0 unless a login returns expiresIn, and it is passed to
                    // redisUtil.set as the expiry of the cached token.
                    Long expireAt = 0l;
                    //缓存中没有则登录获取，最多尝试两次
                    int i = 0;
                    // ++i < 3 runs the body for i = 1 and 2, so there are at most two login
                    // attempts; an attempt missing the response, token or expiresIn is skipped.
                    while (++i < 3) {
                        ThreeSixFiveUserLoginResponse response = userLogin(isv);
                        if (response == null || response.getToken() == null || response.getExpiresIn() == null) {
                            continue;
                        }
                        token = response.getToken();
                        expireAt = response.getExpiresIn();
                        if (token != null) {
                            break;
                        }
                    }
                    // Throwing here still releases the lock through the finally block, and nothing
                    // is cached, so the next call tries the login again.
                    if (token == null) {
                        //获取失败，抛出异常
                        throw new JeecgBootException("365三次获取token失败！");
                    }
                    redisUtil.set("capacity:threesixfive:cache:token:" + isv.getUser365Id(), token, expireAt);
                }
            } finally {
                // Unlocking in finally means an exception inside the locked section cannot leave
                // the account's lock held.
                lock.unlock();
            }
            if (token == null) {
                //获取失败，抛出异常
                throw new JeecgBootException("365三次获取token失败！");
            }
            return token.toString();
        }
        return token.toString();
    }

    /**
     * Logs in with the account id, password and service key and returns a response that is never
     * null. Token and expiresIn are set from the envelope on a success code, then copyProperties
     * copies every matching envelope property whatever the code. getToken skips any attempt whose
     * token or expiresIn is null.
     */
    private ThreeSixFiveUserLoginResponse userLogin(ThreeSixFiveIsv isv) {
        log.info("【365跑腿】-【用户登录-获取token】-【上层】-【请求报文】：{}", isv.getUser365Id());
        ThreeSixFiveUserLoginRequest request = new ThreeSixFiveUserLoginRequest();
        request.setUser365Id(isv.getUser365Id());
        request.setPassword(isv.getPassword());
        request.setServiceKey(isv.getServiceKey());
        ThreeSixFiveUserLoginResponse response = new ThreeSixFiveUserLoginResponse();
        try {
            log.info("【365跑腿】-【用户登录-获取token】-【平台】-【请求报文】：{}", isv.getUser365Id());
            String result = ThreeSixFiveOpenClient.post(this.threeSixFiverUrl + request.getApiMethodName(), request.getBusinessParam());
            log.info("【365跑腿】-【用户登录-获取token】-【平台】-【响应报文】：{} -【请求报文】：{}", result, isv.getUser365Id());
            ThreeSixFiveResponse threeSixFiveResponse = JSON.parseObject(result, ThreeSixFiveResponse.class);
            if (threeSixFiveResponse.getErrorcode().equalsIgnoreCase(ThreeSixFiveResultCodeEnum.SUCCESS.getValue())) {
                response.setToken(threeSixFiveResponse.getToken());
                response.setExpiresIn(threeSixFiveResponse.getExpiresIn());
            }
            BeanUtils.copyProperties(threeSixFiveResponse, response);
        } catch (Exception e) {
            log.error("【365跑腿】 - 【用户登录-获取token】 - 接口请求失败 = {}", e.getMessage());
            e.printStackTrace();
        }
        log.info("【365跑腿】-【用户登录-获取token】-【上层】-【响应报文】：{}", JSON.toJSONString(response));
        return response;
    }


    /**
     * Returns null for any input.
     */
    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        return null;
    }

    /**
     * Returns null; no binding is performed.
     */
    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(ThreeSixFiveIsv isv, IPaoTuiBindCommand command) {
        return null;
    }

}
