/*
 * Connects the capacity layer to a delivery platform using a store-level api_token taken from each
 * command's own parameter. Remote steps go through post(), which serializes and logs the request
 * and returns null on any failure; most replies then pass through data(), which turns a null or
 * failed reply into an exception. Valuation registers sender and receiver addresses, prices the
 * trip, and stores the address ids and freight figures as JSON valuation info. Order creation
 * reads that JSON back for the address ids, coupon and cost lines, so it needs a prior valuation.
 * Store authorization builds a link from the platform token, and getAuthInfoByPlat then exchanges
 * for the store token.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida;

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
import com.brivitra.karoo.capacity.service.impl.platform.meituan.util.HttpClient;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.constants.ApiConstant;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.request.BaseRequest;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.request.CreateOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.request.FreightDetailsRequest;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.request.GetApiTokenRequest;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.request.GetOrderDetailRequest;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.request.RiderpositionRequest;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.response.BaseResponse;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.response.CancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo.AddressVo;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo.FreightDetailsVo;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo.GetApiTokenVo;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo.GetOrderDetailVo;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo.PinBiDaCreateOrderVo;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo.RiderpositionVo;
import com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo.ValuationInfoVo;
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
import com.brivitra.karoo.contants.CapacityOrderStatusEnum;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 拼必达运力：仅支持自运力，请求使用门店授权后获得的 api_token（自运力绑定参数）；
 * 接口响应为 {code, msg, data}，code 为 200 时成功
 */
@Service
public class PinBiDaInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<PinBiDaIsv> {

    private static final Logger log = LoggerFactory.getLogger(PinBiDaInternalCapacityServiceImpl.class);

    /**
     * Boxed, so SUCCESS_CODE.equals(code) stays false instead of throwing when a reply has no
     * code.
     */
    private static final Integer SUCCESS_CODE = 200;

    /**
     * The fixed response_type sent both in the authorization link and in the token request.
     */
    private static final String RESPONSE_TYPE_CODE = "code";

    /**
     * 拼必达接口域名
     */
    @Value(ApiConstant.HOST)
    private String host;

    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, PinBiDaIsv isv) {
        // No store registration exists for this platform; the three store hooks return null.
        return null;
    }

    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, PinBiDaIsv isv) {
        return null;
    }

    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, PinBiDaIsv isv) {
        return null;
    }

    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, PinBiDaIsv isv) {
        log.info("【拼必达】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        // Checked before any remote call, so a missing token fails without creating any addresses.
        String token = ownToken(command.getOwnParam());
        FreightDetailsRequest request = new FreightDetailsRequest(isv);
        request.setToken(token);
        // Each valuation registers both addresses anew; the two returned ids are what the freight
        // request, and later the order, refer to.
        request.setStart_id(createAddress(token, command.getSendName(), command.getSendPhone(), command.getSendAddress(), command.getSendLng(), command.getSendLat()));
        request.setEnd_id(createAddress(token, command.getReceiverName(), command.getReceiverPhone(), command.getReceiverAddress(), command.getReceiverLng(), command.getReceiverLat()));
        request.setWeight(weight(command.getGoodsWeight()));
        request.setAggregation_platform(command.getDeliveryDemandPlatform());
        // The freight reply must succeed; otherwise data() throws the platform message.
        FreightDetailsVo freightDetailsVo = data(post("freightDetails", request, "计价"), FreightDetailsVo.class);

        ValuationInfoVo valuationInfoVo = new ValuationInfoVo();
        // Copies the freight figures by matching property names. ValuationInfoVo is also passed to
        // costDetails as a FreightDetailsVo, so it extends that type and can rebuild the cost
        // lines at order time.
        BeanUtils.copyProperties(freightDetailsVo, valuationInfoVo);
        valuationInfoVo.setSendAddressId(request.getStart_id());
        valuationInfoVo.setReceiveAddressId(request.getEnd_id());
        List<CostDetailVo> costDetailVos = costDetails(freightDetailsVo);
        InternalValuationResult valuationResult = new InternalValuationResult();
        // Example: basic 5.0 and mileage 3.456 round to 5.00 and 3.46; with a tip of 1.5 the total
        // is 9.96.
        valuationResult.setTotalAmount(total(costDetailVos, command.getTipAmount()));
        valuationResult.setCostDetailVos(costDetailVos);
        valuationResult.setTotalDistance(freightDetailsVo.getDistance());
        // This JSON comes back as the command's valuation info when the order is created.
        valuationResult.setValuationInfo(JSON.toJSONString(valuationInfoVo));
        log.info("【拼必达】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, PinBiDaIsv isv) {
        log.info("【拼必达】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        CreateOrderRequest request = new CreateOrderRequest(isv);
        request.setToken(ownToken(command.getOwnParam()));
        // fastjson yields null for null or empty text, so an order without a prior valuation stops
        // here.
        ValuationInfoVo valuationInfoVo = JSON.parseObject(command.getValuationInfo(), ValuationInfoVo.class);
        if (valuationInfoVo == null) {
            throw new JeecgBootException("拼必达下单缺少计价信息");
        }
        request.setStart_id(valuationInfoVo.getSendAddressId());
        request.setEnd_id(valuationInfoVo.getReceiveAddressId());
        request.setCoupon_id(valuationInfoVo.getCouponId());
        request.setWeight(weight(command.getGoodsWeight()));
        // The tip is sent as text and is left out entirely when absent.
        if (command.getTipAmount() != null) {
            request.setTip(command.getTipAmount().toString());
        }
        request.setRemarks(command.getNote());
        // Our order number and store number go to the platform as its source identifiers.
        request.setSource_sn(command.getOrderNo());
        request.setSource_shop_id(command.getStoreNo());
        request.setAggregation_platform(command.getDeliveryDemandPlatform());
        // A failed create throws through data(), so no order result is returned.
        PinBiDaCreateOrderVo pinBiDaCreateOrderVo = data(post("createOrder", request, "下单"), PinBiDaCreateOrderVo.class);

        CreateOrderVo createOrderVo = new CreateOrderVo();
        createOrderVo.setCapacityId(command.getCapacityId());
        createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
        createOrderVo.setCapacityOrderId(pinBiDaCreateOrderVo.getOrder_id());
        // The amount is rebuilt from the stored freight figures plus the current tip, not read
        // from the create reply, so a tip changed since valuation is included.
        createOrderVo.setOrderAmount(total(costDetails(valuationInfoVo), command.getTipAmount()));
        log.info("【拼必达】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
        return createOrderVo;
    }

    @Override
    protected BigDecimal queryAccountBalanceByPlat(PinBiDaIsv isv) {
        return null;
    }

    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, PinBiDaIsv isv) {
        log.info("【拼必达】-【获取骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        // The platform order id, not our order number, identifies the order here.
        RiderpositionVo riderpositionVo = data(post("riderposition", orderParam(new RiderpositionRequest(isv), command.getOwnParam(), command.getPlatOrderNo()), "获取骑手位置"), RiderpositionVo.class);
        FindRiderLocationVo findRiderLocationVo = new FindRiderLocationVo();
        // With no position data the coordinates stay null; jd and wd are read as longitude and
        // latitude.
        if (riderpositionVo != null) {
            findRiderLocationVo.setIng(riderpositionVo.getJd());
            findRiderLocationVo.setLat(riderpositionVo.getWd());
        }
        log.info("【拼必达】-【获取骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(findRiderLocationVo));
        return findRiderLocationVo;
    }

    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.PINBIDA;
    }

    @Override
    protected PinBiDaIsv parseIsvByPlat(String systemParam) {
        // Parsed as is; a null or empty system parameter yields null.
        return JSON.parseObject(systemParam, PinBiDaIsv.class);
    }

    /**
     * 门店授权地址：门店在拼必达确认授权后，可用同样的 clientId、shopId 获取 api_token
     */
    @Override
    protected String getAuthUrlByPlat(PinBiDaIsv isv, Long storeId, Long capacityId, Long customerId) {
        GetApiTokenRequest request = new GetApiTokenRequest();
        // The platform-level token acts as the client id and our store id as the shop id. Both are
        // appended without URL encoding, for example host +
        // authorize?response_type=code&clientId=T&shopId=12.
        request.setClientId(isv.getToken());
        request.setShopId(String.valueOf(storeId));
        request.setResponse_type(RESPONSE_TYPE_CODE);
        StringBuilder authUrl = new StringBuilder(host + "authorize");
        authUrl.append("?response_type=" + request.getResponse_type()).append("&clientId=" + request.getClientId())
                .append("&shopId=" + request.getShopId());
        return authUrl.toString();
    }

    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, PinBiDaIsv isv) {
        log.info("【拼必达】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        OrderCancelVo orderCancelVo = new OrderCancelVo();
        // Starts as failed. Because the token check runs inside the try, a missing token, a lost
        // reply or a non-200 code all end as isSuccess false rather than an exception.
        orderCancelVo.setIsSuccess(false);
        try {
            String result = post("cancelOrder", orderParam(new BaseRequest(isv), command.getOwnParam(), command.getPlatOrderNo()), "取消订单");
            CancelOrderResponse response = JSON.parseObject(result, CancelOrderResponse.class);
            orderCancelVo.setIsSuccess(success(response));
        } catch (Exception e) {
            log.error("【拼必达】-【取消订单】-获取响应失败", e);
        }
        log.info("【拼必达】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(orderCancelVo));
        return orderCancelVo;
    }

    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, PinBiDaIsv isv) {
        log.info("【拼必达】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        GetOrderDetailRequest request = new GetOrderDetailRequest(isv);
        request.setToken(ownToken(command.getOwnParam()));
        // The platform order id must be numeric; anything else, or null, throws
        // NumberFormatException.
        request.setOrder_id(Integer.valueOf(command.getPlatOrderNo()));
        GetOrderDetailVo detailVo = data(post("orderDetail", request, "刷新订单状态"), GetOrderDetailVo.class);
        RefreshOrderStatusVo refreshOrderStatusVo = new RefreshOrderStatusVo();
        // The order number is taken from the reply's order_sn, not from the command.
        refreshOrderStatusVo.setOrderNo(detailVo.getOrder_sn());
        // Blank money leaves the amount unset.
        if (StringUtils.isNotBlank(detailVo.getMoney())) {
            refreshOrderStatusVo.setOrderAmount(new BigDecimal(detailVo.getMoney()));
        }
        // An unmapped status is only logged, leaving the order status null.
        CapacityOrderStatusEnum convert = CapacityOrderStatusEnum.convert(detailVo.getStatus(), getCapacityType().id);
        if (convert != null) {
            refreshOrderStatusVo.setOrderStatus(convert.orderStatusEnum);
        } else {
            log.error("平台订单状态异常，请检查！");
        }
        if (detailVo.getRider() != null) {
            refreshOrderStatusVo.setOperatorName(detailVo.getRider().getName());
            refreshOrderStatusVo.setOperatorPhone(detailVo.getRider().getMobile());
        }
        log.info("【拼必达】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(refreshOrderStatusVo));
        return refreshOrderStatusVo;
    }

    @Override
    public void sendMessageByPlat(String iphoneNumber, PinBiDaIsv isv) {

    }

    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, PinBiDaIsv isv) {
        return null;
    }

    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, PinBiDaIsv isv) {
        log.info("【拼必达】-【加小费】-【上层】-【请求报文】：{}", JSON.toJSONString(command));
        // Reuses the order parameters and adds the tip as a number beside order_id.
        JSONObject param = orderParam(new BaseRequest(isv), command.getOwnParam(), command.getPlatOrderNo());
        param.put("tip", command.getTipAmount());
        BaseResponse response = JSON.parseObject(post("addTip", param, "加小费"), BaseResponse.class);
        // A lost reply parses to null and counts as failure, since post() swallows errors.
        boolean isSuccess = success(response);
        log.info("【拼必达】-【加小费】-【上层】-【响应报文】：{}", isSuccess);
        return isSuccess;
    }

    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, PinBiDaIsv isv) {
        // Always reports success without calling the platform.
        return true;
    }

    /**
     * 门店授权后，以 clientId、shopId 获取门店的 api_token
     */
    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        log.info("【拼必达】-【获取api_token】-【上层】-【请求报文】：{}", paramJson);
        // paramJson must carry clientId and shopId; null text gives a null request, which fails on
        // the next line.
        GetApiTokenRequest request = JSON.parseObject(paramJson, GetApiTokenRequest.class);
        request.setResponse_type(RESPONSE_TYPE_CODE);
        String result = post("getApiToken", request, "获取api_token");
        AuthResultVo authResultVo = new AuthResultVo();
        BaseResponse response = JSON.parseObject(result, BaseResponse.class);
        // With no reply at all, the result carries no code, token or message.
        if (response != null) {
            authResultVo.setCode(response.getCode());
            if (success(response)) {
                // The reply text is parsed a second time to bind data as the token object.
                GetApiTokenVo getApiTokenVo = data(result, GetApiTokenVo.class);
                authResultVo.setAccessToken(getApiTokenVo.getApi_token());
            } else {
                authResultVo.setErrMsg(response.getMsg());
            }
        }
        log.info("【拼必达】-【获取api_token】-【上层】-【响应报文】：{}", JSON.toJSONString(authResultVo));
        return authResultVo;
    }

    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownInfo) {
        // Returns null rather than an empty list.
        return null;
    }

    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, PinBiDaIsv isv) {

    }

    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(PinBiDaIsv isv, IPaoTuiBindCommand command) {
        return null;
    }

    /**
     * 拼必达仅支持自运力：自运力绑定参数即门店的 api_token
     */
    private static String ownToken(String ownParam) {
        // Blank covers null, empty and whitespace-only text.
        if (StringUtils.isBlank(ownParam)) {
            throw new JeecgBootException("拼必达运力仅支持自运力");
        }
        return ownParam;
    }

    /**
     * 订单接口参数：门店 api_token 与拼必达订单ID
     */
    private static JSONObject orderParam(BaseRequest request, String ownParam, String platOrderNo) {
        request.setToken(ownToken(ownParam));
        // Turning the request into a JSONObject lets order_id be added as a plain key; addTip adds
        // tip the same way.
        JSONObject param = (JSONObject) JSON.toJSON(request);
        // order_id is sent as the text passed in, whereas the refresh request carries it as an
        // Integer field.
        param.put("order_id", platOrderNo);
        return param;
    }

    /**
     * 创建地址，返回计价、下单使用的起终点ID
     */
    private Integer createAddress(String token, String name, String mobile, String address, String lng, String lat) {
        AddressVo addressVo = new AddressVo();
        addressVo.setName(name);
        addressVo.setMobile(mobile);
        addressVo.setAddress(address);
        addressVo.setLng(lng);
        addressVo.setLat(lat);
        // The token is added to the serialized address as an extra key. The reply's data is the
        // new address id, and a failed reply throws and aborts the valuation.
        JSONObject param = (JSONObject) JSON.toJSON(addressVo);
        param.put("token", token);
        return data(post("address", param, "创建地址"), Integer.class);
    }

    /**
     * 表单提交拼必达接口，返回响应报文；请求失败时返回 null
     */
    private String post(String method, Object request, String title) {
        // Serializing and then reparsing turns both typed requests and JSONObjects into one map
        // form; fastjson leaves null fields out by default, so unset values are not sent.
        String param = JSON.toJSONString(request);
        log.info("【拼必达】-【{}】-【平台】-【请求报文】：{}", title, param);
        try {
            String result = HttpClient.post(host + method, JSON.parseObject(param));
            log.info("【拼必达】-【{}】-【平台】-【响应报文】：{} -【请求报文】：{}", title, result, param);
            return result;
        } catch (Exception e) {
            log.error("【拼必达】-【{}】-获取响应失败", title, e);
            return null;
        }
    }

    /**
     * 取出成功响应的 data；响应为空或失败时以平台原因抛出异常
     */
    private static <T> T data(String result, Class<T> type) {
        // The text is parsed twice: once for code and msg, and once as a tree to bind data to the
        // requested type, which is null if data is absent.
        BaseResponse response = JSON.parseObject(result, BaseResponse.class);
        if (response == null) {
            throw new JeecgBootException("拼必达响应为空");
        }
        if (!success(response)) {
            throw new JeecgBootException(response.getMsg());
        }
        return JSON.parseObject(result).getObject("data", type);
    }

    /**
     * 响应 code 为 200 时成功
     */
    private static boolean success(BaseResponse response) {
        // A null response counts as failure.
        return response != null && SUCCESS_CODE.equals(response.getCode());
    }

    /**
     * 重量：拼必达以斤计（6 表示 6 斤），上层为克
     */
    private static Integer weight(Integer goodsWeight) {
        // Rounds grams up to 500-gram units: 1 and 500 give 1, 501 gives 2 and 0 gives 0; inputs
        // within 499 of Integer.MAX_VALUE overflow.
        return goodsWeight == null ? null : (goodsWeight + 499) / 500;
    }

    /**
     * 运费明细：基础运费、动态加价、重量费、里程费、时段费中不为零的各项
     */
    private static List<CostDetailVo> costDetails(FreightDetailsVo freightDetailsVo) {
        // Insertion order fixes the order of the detail lines to the order of these keys.
        Map<String, Double> costs = new LinkedHashMap<>();
        costs.put("基础运费", freightDetailsVo.getBasic_cost());
        costs.put("动态加价", freightDetailsVo.getDynamic_cost());
        costs.put("重量费", freightDetailsVo.getWeight_cost());
        costs.put("里程费", freightDetailsVo.getMileage_cost());
        costs.put("时段费", freightDetailsVo.getTimeslot_cost());
        List<CostDetailVo> costDetailVos = new LinkedList<>();
        costs.forEach((explain, cost) -> {
            // Null and zero amounts are skipped; negative amounts are kept.
            if (cost != null && cost != 0) {
                CostDetailVo costDetailVo = new CostDetailVo();
                costDetailVo.setExplain(explain);
                // BigDecimal.valueOf goes through the double's shortest decimal text, so 3.456
                // rounds half up to 3.46.
                costDetailVo.setAmount(BigDecimal.valueOf(cost).setScale(2, RoundingMode.HALF_UP));
                costDetailVos.add(costDetailVo);
            }
        });
        return costDetailVos;
    }

    /**
     * 配送总额：运费明细合计加小费
     */
    private static BigDecimal total(List<CostDetailVo> costDetailVos, BigDecimal tipAmount) {
        // Sums the already rounded lines, so an empty list gives 0.00 plus any tip.
        BigDecimal total = costDetailVos.stream().map(CostDetailVo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        return tipAmount == null ? total.setScale(2, RoundingMode.HALF_UP) : total.add(tipAmount).setScale(2, RoundingMode.HALF_UP);
    }
}
