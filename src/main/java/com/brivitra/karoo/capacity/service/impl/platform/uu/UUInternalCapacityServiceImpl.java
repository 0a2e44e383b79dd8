/*
 * Implements the per-platform hooks of AbstractInternalCapacityServiceImpl for a delivery API
 * reached by HTTP POST to host plus an .ashx path. The hooks cover pricing, order creation with an
 * optional tip, cancellation with a fee lookup, status and rider-location queries, balance, tips
 * and account binding by verification code. A remote call fills a request object, takes the
 * openid, where one is set, from the command's ownParam when non-blank or else from the isv
 * argument, and turns the request into a Dictionary through DictionaryBuilder. It then posts that
 * Dictionary and parses the JSON reply with fastjson. Errors inside the remote calls are logged
 * and swallowed, so callers get a default or partly filled result.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu;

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
import com.brivitra.karoo.capacity.service.UuWeightCodeService;
import com.brivitra.karoo.capacity.service.impl.platform.AbstractInternalCapacityServiceImpl;
import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import com.brivitra.karoo.capacity.service.impl.platform.uu.constants.CallmeWithTakeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.uu.constants.IsGroupsDeliveryEnum;
import com.brivitra.karoo.capacity.service.impl.platform.uu.constants.SpecialTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.uu.constants.UUPushTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.uu.constants.UUSendTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.uu.constants.UUSubscribeTypeEnum;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.AddOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.BindUserSubmitRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.CancelOrderRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GetGoodsWeightRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GetOrderDetailRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GetOrderPriceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.GethomeserviceRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.request.PayOnlineFeeRequest;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.AddOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.BindUserSubmitResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.CancelOrderResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GetBalanceDetailResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GetGoodsWeightResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GetOrderDetailResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GetOrderPriceResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.GethomeservicefeeResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.response.PayOnlineFeeResponse;
import com.brivitra.karoo.capacity.service.impl.platform.uu.util.DateUtil;
import com.brivitra.karoo.capacity.service.impl.platform.uu.util.DictionaryBuilder;
import com.brivitra.karoo.capacity.service.impl.platform.uu.util.GetGoodsWeightUtil;
import com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi.Dictionary;
import com.brivitra.karoo.capacity.service.impl.platform.uu.uupt.openapi.UUHttpRequestHelper;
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
import com.brivitra.karoo.contants.CapacityTypeEnum;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.system.util.LngLonUtil;
import com.brivitra.karoo.util.SequenceGenerator;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * UU内部运力具体实现
 *
 */
@Service
public class UUInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<UUIsv> {

    private static final Logger log = LoggerFactory.getLogger(UUInternalCapacityServiceImpl.class);

    /**
     * Supplies the origin_id for pricing-only requests, which have no order number of their own to
     * send.
     */
    @Autowired
    private SequenceGenerator sequenceGenerator;

    /**
     * Local source of weight codes, keyed by city code and goods weight; it is tried before the
     * remote weight list is fetched.
     */
    @Autowired
    private UuWeightCodeService uuWeightCodeService;

    /**
     * Base for the status callback address; createOrderByPlat appends /uu/order-status to it.
     * Defaults to an empty string when the property is absent, which leaves only the relative
     * path.
     */
    @Value("${capacity.callback.url:}")
    private String callback;

    /**
     * Base address of the remote API; each call concatenates an endpoint such as /addorder.ashx
     * directly onto it, so a value ending in a slash would produce a doubled slash. Empty by
     * default when the property is missing.
     */
    @Value("${capacity.host.uu:}")
    public String host;

    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand finishOrderCommand, UUIsv isv) {
    }

    @Override
    public CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand interStoreCommand,
                                                UUIsv isv) {
        return null;
    }

    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand interStoreCommand,
                                                      UUIsv isv) {
        return null;
    }

    @Override
    public CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore capacityStore, UUIsv isv) {
        return null;
    }

    /**
     * Quotes a delivery without creating an order. It resolves a weight code, converts both
     * coordinate pairs, posts to a price endpoint and maps an ok reply into the total, itemised
     * cost lines and distance. On a failed call or non-ok reply the returned result is empty
     * rather than null, so callers must inspect its fields.
     */
    @Override
    public InternalValuationResult valuationByPlat(InterValuationCommand interValuationCommand, UUIsv uuIsv) {
        log.info("【UU跑腿】-【计价】-【上层】-【请求报文】：{}", JSON.toJSONString(interValuationCommand));

        InternalValuationResult valuationResult = new InternalValuationResult();
        GetOrderPriceRequest request = new GetOrderPriceRequest();
        GetGoodsWeightRequest getGoodsWeightRequest = new GetGoodsWeightRequest();
        // A non-blank ownParam replaces the isv openid on both the price and weight requests, and
        // further down it also changes how the payable amount is computed.
        if (StringUtils.isNotBlank(interValuationCommand.getOwnParam())) {
            request.setOpenid(interValuationCommand.getOwnParam());
            getGoodsWeightRequest.setOpenid(interValuationCommand.getOwnParam());
        } else {
            request.setOpenid(uuIsv.getOpenId());
            getGoodsWeightRequest.setOpenid(uuIsv.getOpenId());
        }

        // Local lookup first; only a blank code triggers the remote weight list, queried by send
        // city name. If both give nothing, goods_weight_code stays unset and pricing still
        // proceeds.
        String weightCode = this.uuWeightCodeService.getWeightCodeByCityAndWeight(interValuationCommand.getSendCityCode(), interValuationCommand.getGoodsWeight());
        if (StringUtils.isNotBlank(weightCode)) {
            request.setGoods_weight_code(weightCode);
        } else {
            getGoodsWeightRequest.setCity_name(interValuationCommand.getSendCityName());
            Dictionary<String, String> goodsWeight = DictionaryBuilder.getGoodsWeight(getGoodsWeightRequest, uuIsv);
            try {
                log.info("【UU跑腿】-【获取计价物品重量配置信息】-【平台】-【请求报文】：{}", JSON.toJSONString(goodsWeight));
                String weight = UUHttpRequestHelper.HttpPost(this.host + "/getgoodsweigthlist.ashx", goodsWeight);
                log.info("【UU跑腿】-【获取计价物品重量配置信息】-【平台】-【响应报文】：{} -【请求报文】：{}", weight, JSON.toJSONString(goodsWeight));
                if (StringUtils.isNotBlank(weight)) {
                    GetGoodsWeightResponse getGoodsWeightResponse = JSON.parseObject(weight, GetGoodsWeightResponse.class);
                    // A weight reply counts only when return_code is ok ignoring case and the list
                    // is non-empty; GetGoodsWeightUtil.convert then picks the code for the
                    // requested weight from that list.
                    if ("ok".equalsIgnoreCase(getGoodsWeightResponse.getReturn_code()) && !CollectionUtils.isEmpty(getGoodsWeightResponse.getList())) {
                        weightCode = GetGoodsWeightUtil.convert(getGoodsWeightResponse.getList(), interValuationCommand.getGoodsWeight());
                        if (StringUtils.isNotBlank(weightCode)) {
                            request.setGoods_weight_code(weightCode);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors in this sub-call are only logged, so pricing continues without a weight
                // code.
                log.error("【UU跑腿】-【获取计价物品重量配置信息】-获取响应失败{}", e);
            }

        }

        request.setCity_name(interValuationCommand.getSendCityName());
        request.setFrom_address(interValuationCommand.getSendAddress());
        // gcj02_To_Bd09 is called latitude first, and index 0 of its result is stored as latitude,
        // index 1 as longitude. These conversions run outside any try block, so Double.parseDouble
        // on a null or non-numeric coordinate throws straight to the caller.
        double[] fromLocation = LngLonUtil.gcj02_To_Bd09
                (Double.parseDouble(interValuationCommand.getSendLat()), Double.parseDouble(interValuationCommand.getSendLng()));
        String fromLat = new Double(fromLocation[0]).toString();
        String fromLng = new Double(fromLocation[1]).toString();
        request.setFrom_lat(fromLat);
        request.setFrom_lng(fromLng);
        double[] toLocation = LngLonUtil.gcj02_To_Bd09
                (Double.parseDouble(interValuationCommand.getReceiverLat()), Double.parseDouble(interValuationCommand.getReceiverLng()));
        String toLat = new Double(toLocation[0]).toString();
        String toLng = new Double(toLocation[1]).toString();
        request.setTo_lat(toLat);
        request.setTo_lng(toLng);
        request.setTo_address(interValuationCommand.getReceiverAddress());

        // Goods type is sent only when a category code is present; otherwise the field is left out
        // of the request.
        if (StringUtils.isNotBlank(interValuationCommand.getCategoryCode())) {
            request.setGoods_type(interValuationCommand.getCategoryCode());
        }
        request.setSend_type(UUSendTypeEnum.SEND.value.toString());

        // Each quote draws a fresh number for origin_id; createOrderByPlat does not reuse it and
        // sends the command's order number instead.
        String originId = this.sequenceGenerator.getThirdOrderNo();
        request.setOrigin_id(originId);
        // A reservation is requested only when the expected pickup time is strictly later than now
        // in epoch milliseconds. For example, a pickup one hour ahead sets RESERVATION and the
        // time formatted as yyyy-MM-dd HH:mm:ss; a null, past or equal time leaves both subscribe
        // fields unset.
        if (null != interValuationCommand.getExpectedPickupTime()) {
            Long current = System.currentTimeMillis();
            if (interValuationCommand.getExpectedPickupTime() > current) {
                request.setSubscribe_type(UUSubscribeTypeEnum.RESERVATION.value);
                String format = DateUtil.format(interValuationCommand.getExpectedPickupTime(), "yyyy-MM-dd HH:mm:ss");
                request.setSubscribe_time(format);
            }
        }
        // Built from the finished request together with the isv, after every field above has been
        // set.
        Dictionary<String, String> orderPrice = DictionaryBuilder.getOrderPrice(request, uuIsv);

        // The quick-service price endpoint replaces the default when the isv's group-delivery flag
        // equals GROUPS_DELIVERY; a null flag keeps the default, because equals is called on the
        // enum value rather than on the flag.
        String preCreateOrderUrl = "/getorderprice.ashx";
        if (IsGroupsDeliveryEnum.GROUPS_DELIVERY.value.equals(uuIsv.getIsGroupsDelivery())) {
            preCreateOrderUrl = "/getquickserviceorderprice.ashx";
        }

        try {
            log.info("【UU跑腿】-【计价】-【平台】-【请求报文】：{}", JSON.toJSONString(orderPrice));
            String result = UUHttpRequestHelper.HttpPost(this.host + preCreateOrderUrl, orderPrice);
            log.info("【UU跑腿】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(orderPrice));
            if (StringUtils.isNotBlank(result)) {
                GetOrderPriceResponse response = JSON.parseObject(result, GetOrderPriceResponse.class);
                if ("ok".equalsIgnoreCase(response.getReturn_code())) {
                    List<CostDetailVo> costDetailVoList = new LinkedList<>();
                    String amount = null;
                    // With ownParam the payable amount is need_paymoney when present, else
                    // total_money minus total_priceoff; for example a total of 12.50 with a
                    // price-off of 2.00 gives 10.50.
                    if (StringUtils.isNotBlank(interValuationCommand.getOwnParam())) {
                        if (StringUtils.isNotBlank(response.getNeed_paymoney())) {
                            amount = response.getNeed_paymoney();
                        } else {
                            BigDecimal totalMoney = new BigDecimal(response.getTotal_money());
                            BigDecimal priceOff = new BigDecimal(response.getTotal_priceoff());
                            amount = totalMoney.subtract(priceOff).toString();
                        }

                        // The discount is itemised as a cost line only for ownParam quotes.
                        if (StringUtils.isNotBlank(response.getTotal_priceoff())) {
                            CostDetailVo costDetailVo = new CostDetailVo();
                            costDetailVo.setAmount(new BigDecimal(response.getTotal_priceoff()));
                            costDetailVo.setExplain("UU跑腿自运力优惠券");
                            costDetailVoList.add(costDetailVo);
                        }
                    } else {
                        // Without ownParam the full total_money is used and no discount line is
                        // added.
                        amount = response.getTotal_money();
                    }
                    // A positive tip is added on top; continuing the example, a tip of 3 turns
                    // 10.50 into 13.50. A null or zero tip leaves the amount unchanged.
                    BigDecimal total = new BigDecimal(amount);
                    if (null != interValuationCommand.getTipAmount()
                            && interValuationCommand.getTipAmount().compareTo(new BigDecimal("0.00")) > 0) {
                        total = total.add(interValuationCommand.getTipAmount());
                    }
                    valuationResult.setTotalAmount(total);
                    // Each optional fee becomes a cost line only when the reply carries it as a
                    // non-blank string; these lines describe the price and are not added into the
                    // total.
                    if (StringUtils.isNotBlank(response.getAddfee())) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(response.getAddfee()));
                        costDetailVo.setExplain("加价金额");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (StringUtils.isNotBlank(response.getGoods_insurancemoney())) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(response.getGoods_insurancemoney()));
                        costDetailVo.setExplain("商品保价金额");
                        costDetailVoList.add(costDetailVo);
                    }
                    if (StringUtils.isNotBlank(response.getFreight_money())) {
                        CostDetailVo costDetailVo = new CostDetailVo();
                        costDetailVo.setAmount(new BigDecimal(response.getFreight_money()));
                        costDetailVo.setExplain("跑腿费");
                        costDetailVoList.add(costDetailVo);
                    }
                    valuationResult.setCostDetailVos(costDetailVoList);

                    // Distance is copied as the reply's string, and only when present.
                    if (StringUtils.isNotBlank(response.getDistance())) {
                        valuationResult.setTotalDistance(response.getDistance());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed number in the reply, is logged here and the
            // result is returned with whatever fields were set before the failure.
            log.error("【UU跑腿】-【计价】-获取响应失败{}", e);
        }
        log.info("【UU跑腿】-【计价】-【上层】-【响应报文】：{}", JSON.toJSONString(valuationResult));
        return valuationResult;
    }

    /**
     * Creates an order in two remote steps: it repeats the pricing call to obtain price_token,
     * need_paymoney and total_money, then posts addorder with them. A positive tip adds a third
     * call after a successful addorder. Every path that does not reach an ok addorder leaves a
     * failure reason on the result.
     */
    @Override
    public CreateOrderVo createOrderByPlat(InterCreateOrderCommand interCreateOrderCommand, UUIsv uuIsv) {
        log.info("【UU跑腿】-【下单】-【上层】-【请求报文】：{}", JSON.toJSONString(interCreateOrderCommand));

        CreateOrderVo createOrderVo = new CreateOrderVo();

        GetOrderPriceRequest request = new GetOrderPriceRequest();
        GetGoodsWeightRequest getGoodsWeightRequest = new GetGoodsWeightRequest();
        if (StringUtils.isNotBlank(interCreateOrderCommand.getOwnParam())) {
            request.setOpenid(interCreateOrderCommand.getOwnParam());
            getGoodsWeightRequest.setOpenid(interCreateOrderCommand.getOwnParam());
        } else {
            request.setOpenid(uuIsv.getOpenId());
            getGoodsWeightRequest.setOpenid(uuIsv.getOpenId());
        }
        // Set before any remote call so that every early exit, caught exception or non-ok reply
        // reports ERROR_ORDER; only an ok addorder reply replaces it.
        createOrderVo.setStatus(CustomerOrderStatusEnum.ERROR_ORDER);
        /**uuWeightCodeService
         * 这里调用查询砝码编码
         *  如果没查到
         *  calll UU接口查询*/
        String weightCode = this.uuWeightCodeService.getWeightCodeByCityAndWeight(interCreateOrderCommand.getCityCode(), interCreateOrderCommand.getGoodsWeight());
        if (StringUtils.isNotBlank(weightCode)) {
            request.setGoods_weight_code(weightCode);
        } else {
            getGoodsWeightRequest.setCity_name(interCreateOrderCommand.getSendCityName());

            Dictionary<String, String> goodsWeight = DictionaryBuilder.getGoodsWeight(getGoodsWeightRequest, uuIsv);
            try {
                log.info("【UU跑腿】-【获取计价物品重量配置信息】-【平台】-【请求报文】：{}", JSON.toJSONString(goodsWeight));
                String weight = UUHttpRequestHelper.HttpPost(this.host + "/getgoodsweigthlist.ashx", goodsWeight);
                log.info("【UU跑腿】-【获取计价物品重量配置信息】-【平台】-【响应报文】：{} -【请求报文】：{}", weight, JSON.toJSONString(goodsWeight));
                if (StringUtils.isNotBlank(weight)) {
                    GetGoodsWeightResponse getGoodsWeightResponse = JSON.parseObject(weight, GetGoodsWeightResponse.class);
                    if ("ok".equalsIgnoreCase(getGoodsWeightResponse.getReturn_code()) && CollectionUtils.isNotEmpty(getGoodsWeightResponse.getList())) {
                        weightCode = GetGoodsWeightUtil.convert(getGoodsWeightResponse.getList(), interCreateOrderCommand.getGoodsWeight());
                        if (StringUtils.isNotBlank(weightCode)) {
                            request.setGoods_weight_code(weightCode);
                        }
                    }
                }
            } catch (Exception e) {
                // Only logged; the order continues without a weight code.
                log.error("【uu】-【获取计价物品重量配置信息】-获取响应失败{}", e.getMessage());
            }
        }

        request.setCity_name(interCreateOrderCommand.getSendCityName());
        request.setFrom_address(interCreateOrderCommand.getSendAddress());
        // Same lat-first conversion as in valuationByPlat, also outside the try block, so an
        // unparsable coordinate throws to the caller.
        double[] fromLocation = LngLonUtil.gcj02_To_Bd09(
            Double.parseDouble(interCreateOrderCommand.getSendLat()),
            Double.parseDouble(interCreateOrderCommand.getSendLng()));
        String fromLat = new Double(fromLocation[0]).toString();
        String fromLng = new Double(fromLocation[1]).toString();
        request.setFrom_lat(fromLat);
        request.setFrom_lng(fromLng);
        double[] toLocation = LngLonUtil.gcj02_To_Bd09(
            Double.parseDouble(interCreateOrderCommand.getReceiverLat()),
            Double.parseDouble(interCreateOrderCommand.getReceiverLng()));
        String toLat = new Double(toLocation[0]).toString();
        String toLng = new Double(toLocation[1]).toString();
        request.setTo_lat(toLat);
        request.setTo_lng(toLng);
        request.setTo_address(interCreateOrderCommand.getReceiverAddress());

        if (StringUtils.isNotBlank(interCreateOrderCommand.getCategoryCode())) {
            request.setGoods_type(interCreateOrderCommand.getCategoryCode());
        }
        request.setSend_type(UUSendTypeEnum.SEND.value.toString());
        // The command's own order number, not a generated one, is sent as origin_id.
        request.setOrigin_id(interCreateOrderCommand.getOrderNo());

        // Same reservation rule as in pricing: only a pickup time strictly in the future sets the
        // subscribe fields.
        if (null != interCreateOrderCommand.getExpectedPickupTime()) {
            Long current = System.currentTimeMillis();
            if (interCreateOrderCommand.getExpectedPickupTime() > current) {
                request.setSubscribe_type(UUSubscribeTypeEnum.RESERVATION.value);
                String format = DateUtil.format(interCreateOrderCommand.getExpectedPickupTime(), "yyyy-MM-dd HH:mm:ss");
                request.setSubscribe_time(format);
            }
        }
        Dictionary<String, String> orderPrice = DictionaryBuilder.getOrderPrice(request, uuIsv);

        // Endpoint chosen by the same group-delivery test as in valuationByPlat.
        String preCreateOrderUrl = "/getorderprice.ashx";
        if (IsGroupsDeliveryEnum.GROUPS_DELIVERY.value.equals(uuIsv.getIsGroupsDelivery())) {
            preCreateOrderUrl = "/getquickserviceorderprice.ashx";
        }

        String result = null;
        try {
            log.info("【UU跑腿】-【计价】-【平台】-【请求报文】：{}", JSON.toJSONString(orderPrice));
            result = UUHttpRequestHelper.HttpPost(this.host + preCreateOrderUrl, orderPrice);
            log.info("【UU跑腿】-【计价】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(orderPrice));
            if (StringUtils.isNotBlank(result)) {
                GetOrderPriceResponse orderResponse = JSON.parseObject(result, GetOrderPriceResponse.class);
                // Only an ok price reply leads to addorder; the reply's need_paymoney, price_token
                // and total_money are forwarded as balance_paymoney, price_token and order_price.
                if ("ok".equalsIgnoreCase(orderResponse.getReturn_code())) {
                    AddOrderRequest addOrderRequest = new AddOrderRequest();
                    // The openid choice is repeated because addOrderRequest is a separate object
                    // from the price request.
                    if (StringUtils.isNotBlank(interCreateOrderCommand.getOwnParam())) {
                        addOrderRequest.setOpenid(interCreateOrderCommand.getOwnParam());
                    } else {
                        addOrderRequest.setOpenid(uuIsv.getOpenId());
                    }
                    addOrderRequest.setBalance_paymoney(orderResponse.getNeed_paymoney());
                    addOrderRequest.setPrice_token(orderResponse.getPrice_token());
                    addOrderRequest.setOrder_price(orderResponse.getTotal_money());
                    addOrderRequest.setReceiver(interCreateOrderCommand.getReceiverName());
                    // Each '#' in the receiver phone is replaced by '_', so a number followed by
                    // #12 is sent followed by _12; a phone without '#' passes unchanged. The
                    // receiver phone must be non-null, since contains is called on it.
                    if(interCreateOrderCommand.getReceiverPhone().contains("#")){
                        String phone = interCreateOrderCommand.getReceiverPhone().replace("#", "_");
                        addOrderRequest.setReceiver_phone(phone);
                    }else {
                        addOrderRequest.setReceiver_phone(interCreateOrderCommand.getReceiverPhone());
                    }
                    addOrderRequest.setNote(interCreateOrderCommand.getNote());
                    // Status updates for this order are directed to the callback base plus
                    // /uu/order-status.
                    addOrderRequest.setCallback_url(this.callback + "/uu/order-status");
                    addOrderRequest.setPush_type(UUPushTypeEnum.OPEN_ORDER.value);
                    addOrderRequest.setCallme_withtake(CallmeWithTakeEnum.CALL_ME.value);
                    addOrderRequest.setSpecial_type(SpecialTypeEnum.DONOT_NEDD.value);
                    // The demand platform name is matched exactly: the first takeaway name gives
                    // ordersource 1, the second gives 2, and any other non-null name gives 3. A
                    // null name leaves ordersource unset.
                    if(interCreateOrderCommand.getDeliveryDemandPlatform()!=null) {
                        if (interCreateOrderCommand.getDeliveryDemandPlatform().equals("美团外卖")) {
                            addOrderRequest.setOrdersource("1");
                        } else if (interCreateOrderCommand.getDeliveryDemandPlatform().equals("饿了么外卖")) {
                            addOrderRequest.setOrdersource("2");
                        } else {
                            addOrderRequest.setOrdersource("3");
                        }
                    }
                    // The pickup number is sent as shortordernum only when present.
                    if(interCreateOrderCommand.getPickUpNumber()!=null){
                        addOrderRequest.setShortordernum(interCreateOrderCommand.getPickUpNumber());
                    }
                    // For a sender phone containing '#' and longer than 11 characters, only the
                    // part before the first '#' is sent; an 11-digit number followed by #12 sends
                    // just the 11 digits. A phone without '#' is sent whole.
                    if(interCreateOrderCommand.getSendPhone().contains("#")){
                        String phone = interCreateOrderCommand.getSendPhone();
                        if(interCreateOrderCommand.getSendPhone().length()>11){
                            int index = phone.indexOf("#");
                            String sendPhone = phone.substring(0, index);
                            addOrderRequest.setPubusermobile(sendPhone);
                        }
                    }else {
                        addOrderRequest.setPubusermobile(interCreateOrderCommand.getSendPhone());
                    }
                    Dictionary<String, String> addOrder = DictionaryBuilder.addOrder(addOrderRequest, uuIsv);
                    // This inner try keeps addorder failures apart from pricing failures; its
                    // exception message becomes the failure reason.
                    try {
                        log.info("【UU跑腿】-【下单】-【平台】-【请求报文】：{}", JSON.toJSONString(addOrder));
                        String addOrderResult = UUHttpRequestHelper.HttpPost(this.host + "/addorder.ashx", addOrder);
                        log.info("【UU跑腿】-【下单】-【平台】-【响应报文】：{} -【请求报文】：{}", addOrderResult, JSON.toJSONString(addOrder));
                        if (StringUtils.isNotBlank(addOrderResult)) {
                            AddOrderResponse addOrderResponse = JSON.parseObject(addOrderResult, AddOrderResponse.class);
                            // An ok reply records the platform order code and the capacity id and
                            // moves the status to WAIT_ORDER_TAKING. From here on the order counts
                            // as created, whatever happens to the tip call below.
                            if ("ok".equalsIgnoreCase(addOrderResponse.getReturn_code())) {
                                createOrderVo.setCapacityOrderId(addOrderResponse.getOrdercode());
                                createOrderVo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
                                createOrderVo.setCapacityId(interCreateOrderCommand.getCapacityId());
                                // The tip is paid as a separate call after the order exists, since
                                // it needs the order code and origin_id from the addorder reply.
                                // intValue keeps only the integer part, so a tip of 5.00 is sent
                                // as 5.
                                if (null != interCreateOrderCommand.getTipAmount()
                                    && interCreateOrderCommand.getTipAmount().compareTo(new BigDecimal("0.00")) > 0) {
                                    PayOnlineFeeRequest payOnlineFeeRequest = new PayOnlineFeeRequest();
                                    payOnlineFeeRequest.setOnlinefee(interCreateOrderCommand.getTipAmount().intValue());
                                    payOnlineFeeRequest.setOrder_code(addOrderResponse.getOrdercode());
                                    payOnlineFeeRequest.setOrigin_id(addOrderResponse.getOrigin_id());
                                    if (StringUtils.isNotBlank(interCreateOrderCommand.getOwnParam())) {
                                        payOnlineFeeRequest.setOpenid(interCreateOrderCommand.getOwnParam());
                                    } else {
                                        payOnlineFeeRequest.setOpenid(uuIsv.getOpenId());
                                    }
                                    Dictionary<String, String> payOnlineFee = DictionaryBuilder.payOnlineFee(payOnlineFeeRequest, uuIsv);
                                    try {
                                        log.info("【UU跑腿】-【增加小费】-【平台】-【请求报文】：{}", JSON.toJSONString(payOnlineFee));
                                        String onlineFee = UUHttpRequestHelper.HttpPost(this.host + "/payonlinefee.ashx", payOnlineFee);
                                        log.info("【UU跑腿】-【增加小费】-【平台】-【响应报文】：{} -【请求报文】：{}", onlineFee, JSON.toJSONString(payOnlineFee));
                                    } catch (Exception e) {
                                        // A failed tip call is only logged and leaves the created
                                        // status in place.
                                        log.error("【UU跑腿】-【增加小费】-获取响应异常{}", e.getMessage());
                                    }
                                }
                            } else {
                                // A non-ok addorder keeps ERROR_ORDER and reports the platform's
                                // return_msg as the reason.
                                createOrderVo.setFailSendReason(addOrderResponse.getReturn_msg());
                            }
                        } else {
                            createOrderVo.setFailSendReason("系统异常，响应为空！");
                        }
                    } catch (Exception e) {
                        log.error("【UU跑腿】-【下单】-获取响应失败{}", e);
                        createOrderVo.setFailSendReason(e.getMessage());
                    }
                } else {
                    // A non-ok price reply stops before addorder and reports the platform's
                    // message.
                    createOrderVo.setFailSendReason(orderResponse.getReturn_msg());
                }
            } else {
                // A blank price reply is reported with a fixed reason.
                createOrderVo.setFailSendReason("系统异常，下单前计价失败！");
            }
        } catch (Exception e) {
            log.error("【UU跑腿】-【计价】-获取响应失败{}", e);
            // An exception from the price call reports its message; status stays ERROR_ORDER.
            createOrderVo.setFailSendReason(e.getMessage());
        }
        log.info("【UU跑腿】-【下单】-【上层】-【响应报文】：{}", JSON.toJSONString(createOrderVo));
        return createOrderVo;
    }

    /**
     * Reads the account balance from the platform; returns null when the call fails, the reply is
     * blank or the return code is not ok.
     */
    @Override
    public BigDecimal queryAccountBalanceByPlat(UUIsv uuIsv) {
        log.info("【UU跑腿】-【获取账户余额】-【上层】-【请求报文】：{}", JSON.toJSONString(uuIsv));
        Dictionary<String, String> dictionary = DictionaryBuilder.getBalanceDetail(uuIsv);
        BigDecimal accountMoney = null;
        try {
            log.info("【UU跑腿】-【获取账户余额】-【平台】-【请求报文】：{}", JSON.toJSONString(dictionary));
            String result = UUHttpRequestHelper.HttpPost(this.host + "/getbalancedetail.ashx", dictionary);
            log.info("【UU跑腿】-【获取账户余额】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(dictionary));
            if (StringUtils.isNotBlank(result)) {
                GetBalanceDetailResponse response = JSON.parseObject(result, GetBalanceDetailResponse.class);
                // Unlike the other calls, this comparison is case-sensitive, so only exactly ok
                // yields a balance.
                if ("ok".equals(response.getReturn_code())) {
                    accountMoney = new BigDecimal(response.getAccountMoney());
                }
            }
        } catch (Exception e) {
            log.error("【UU跑腿】-【获取账户余额】-获取响应失败{}", e);
        }
        log.info("【UU跑腿】-【获取账户余额】-【上层】-【响应报文】：{}", accountMoney);
        return accountMoney;
    }

    /**
     * Fetches the order detail and returns the rider's last position converted with bd09_To_Gcj02.
     * The returned object carries no coordinates when driver_lastloc is blank, the call fails or
     * the reply is not ok.
     */
    @Override
    public FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand interFindRiderLocationCommand, UUIsv uuIsv) {
        log.info("【UU跑腿】-【查询骑手位置】-【上层】-【请求报文】：{}", JSON.toJSONString(interFindRiderLocationCommand));
        GetOrderDetailRequest request = new GetOrderDetailRequest();
        if (StringUtils.isNotBlank(interFindRiderLocationCommand.getOwnParam())) {
            request.setOpenid(interFindRiderLocationCommand.getOwnParam());
        } else {
            request.setOpenid(uuIsv.getOpenId());
        }
        // Both the platform order code and the caller's order number are sent to identify the
        // order.
        request.setOrder_code(interFindRiderLocationCommand.getPlatOrderNo());
        request.setOrigin_id(interFindRiderLocationCommand.getOrderNo());

        FindRiderLocationVo findRiderLocationVo = new FindRiderLocationVo();
        Dictionary<String, String> dictionary = DictionaryBuilder.getOrderDetail(request, uuIsv);
        try {
            log.info("【UU跑腿】-【查询骑手位置】-【平台】-【请求报文】：{}", JSON.toJSONString(dictionary));
            String result = UUHttpRequestHelper.HttpPost(this.host + "/getorderdetail.ashx", dictionary);
            log.info("【UU跑腿】-【查询骑手位置】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(dictionary));
            if (StringUtils.isNotBlank(result)) {
                GetOrderDetailResponse response = JSON.parseObject(result, GetOrderDetailResponse.class);
                if ("ok".equalsIgnoreCase(response.getReturn_code())) {
                    String driverLastloc = response.getDriver_lastloc();
                    if (StringUtils.isNotBlank(driverLastloc)) {
                        // driver_lastloc is split on a comma and read longitude first: element 1
                        // is passed as latitude and element 0 as longitude. For example
                        // 116.40,39.90 gives latitude from 39.90 and longitude from 116.40.
                        String[] location = driverLastloc.split(",");
                        double[] latLng = LngLonUtil.bd09_To_Gcj02(
                            Double.parseDouble(location[1]), Double.parseDouble(location[0]));
                        String lat = new Double(latLng[0]).toString();
                        String lng = new Double(latLng[1]).toString();
                        findRiderLocationVo.setLat(lat);
                        // Longitude is stored through setIng.
                        findRiderLocationVo.setIng(lng);
                    }
                }
            }
        } catch (Exception e) {
            log.error("【UU跑腿】-【查询骑手位置】-获取响应失败{}", e);
        }
        log.info("【UU跑腿】-【查询骑手位置】-【上层】-【响应报文】：{}", JSON.toJSONString(findRiderLocationVo));
        return findRiderLocationVo;
    }

    @Override
    public CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.UU;
    }

    /**
     * Turns the stored JSON parameter string into the isv object that every other hook here
     * receives; fastjson fills it by matching JSON keys to the isv's properties.
     */
    @Override
    public UUIsv parseIsvByPlat(String jsonParam) {
        return JSON.parseObject(jsonParam, UUIsv.class);
    }

    @Override
    public String getAuthUrlByPlat(UUIsv uuIsv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    /**
     * Cancels the order on the platform, then, only after an ok cancel, asks for the fee deducted
     * for it. isSuccess reflects the cancel alone: a failed fee lookup leaves deductFee null while
     * isSuccess stays true.
     */
    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand interCapacityCancelOrderCommand,
                                           UUIsv uuIsv) {
        log.info("【UU跑腿】-【取消订单】-【上层】-【请求报文】：{}", JSON.toJSONString(interCapacityCancelOrderCommand));
        CancelOrderRequest request = new CancelOrderRequest();
        request.setOrder_code(interCapacityCancelOrderCommand.getPlatOrderNo());
        // The caller's detailed reason is sent when non-blank; otherwise a fixed reason from
        // CapacityCancelReasonCommonEnum is used.
        if (StringUtils.isNotBlank(interCapacityCancelOrderCommand.getCancelReasonDetail())) {
            request.setReason(interCapacityCancelOrderCommand.getCancelReasonDetail());
        } else {
            request.setReason(CapacityCancelReasonCommonEnum.DIANWODA_05.reason);
        }
        if (StringUtils.isNotBlank(interCapacityCancelOrderCommand.getOwnParam())) {
            request.setOpenid(interCapacityCancelOrderCommand.getOwnParam());
        } else {
            request.setOpenid(uuIsv.getOpenId());
        }
        Dictionary<String, String> dictionary = DictionaryBuilder.cancelOrdel(request, uuIsv);
        OrderCancelVo cancelVo = new OrderCancelVo();
        // Starts false so every failure path reports the cancel as not done.
        cancelVo.setIsSuccess(false);
        try {
            log.info("【UU跑腿】-【取消订单】-【平台】-【请求报文】：{}", JSON.toJSONString(dictionary));
            String result = UUHttpRequestHelper.HttpPost(this.host + "/cancelorder.ashx", dictionary);
            log.info("【UU跑腿】-【取消订单】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(dictionary));
            if (StringUtils.isNotBlank(result)) {
                CancelOrderResponse cancelOrderResponse = JSON.parseObject(result, CancelOrderResponse.class);
                if ("ok".equalsIgnoreCase(cancelOrderResponse.getReturn_code())) {
                    cancelVo.setIsSuccess(true);
                    // The fee request identifies the order by both the platform order code and the
                    // caller's order number.
                    GethomeserviceRequest gethomeserviceRequest = new GethomeserviceRequest();
                    if (StringUtils.isNotBlank(interCapacityCancelOrderCommand.getOwnParam())) {
                        gethomeserviceRequest.setOpenid(interCapacityCancelOrderCommand.getOwnParam());
                    } else {
                        gethomeserviceRequest.setOpenid(uuIsv.getOpenId());
                    }
                    gethomeserviceRequest.setOrder_code(interCapacityCancelOrderCommand.getPlatOrderNo());
                    gethomeserviceRequest.setOrigin_id(interCapacityCancelOrderCommand.getOrderNo());
                    Dictionary<String, String> mydic = DictionaryBuilder.getHomeServiceFee(gethomeserviceRequest, uuIsv);
                    try {
                        log.info("【UU跑腿】-【获取违约金】-【平台】-【请求报文】：{}", JSON.toJSONString(mydic));
                        String str = UUHttpRequestHelper.HttpPost(this.host + "/gethomeservicefee.ashx", mydic);
                        log.info("【UU跑腿】-【获取违约金】-【平台】-【响应报文】：{} -【请求报文】：{}", str, JSON.toJSONString(mydic));
                        if (StringUtils.isNotBlank(str)) {
                            GethomeservicefeeResponse response = JSON.parseObject(str, GethomeservicefeeResponse.class);
                            if ("ok".equalsIgnoreCase(response.getReturn_code())) {
                                cancelVo.setDeductFee(new BigDecimal(response.getDeduct_fee()));
                            }
                        }
                    } catch (Exception e) {
                        // Only logged; the cancel already counts as successful.
                        log.error("【UU跑腿】-【获取违约金】-获取响应失败{}", e);
                    }
                }
            }
        } catch (Exception e) {
            log.error("【UU跑腿】-【取消订单】-获取响应失败{}", e);
        }
        log.info("【UU跑腿】-【取消订单】-【上层】-【响应报文】：{}", JSON.toJSONString(cancelVo));
        return cancelVo;
    }

    /**
     * Reads the order detail using only the platform order code, unlike findRiderLocationByPlat,
     * which also sends origin_id, and maps amounts, rider and state into a RefreshOrderStatusVo
     * that stays empty on failure.
     */
    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand interRefreshCapacityOrderStatusCommand, UUIsv isv) {
        log.info("【UU跑腿】-【刷新订单状态】-【上层】-【请求报文】：{}", JSON.toJSONString(interRefreshCapacityOrderStatusCommand));
        GetOrderDetailRequest request = new GetOrderDetailRequest();
        request.setOrder_code(interRefreshCapacityOrderStatusCommand.getPlatOrderNo());
        if (StringUtils.isNotBlank(interRefreshCapacityOrderStatusCommand.getOwnParam())) {
            request.setOpenid(interRefreshCapacityOrderStatusCommand.getOwnParam());
        } else {
            request.setOpenid(isv.getOpenId());
        }
        Dictionary<String, String> dictionary = DictionaryBuilder.getOrderDetail(request, isv);
        RefreshOrderStatusVo refreshOrderStatusVo = new RefreshOrderStatusVo();
        try {
            log.info("【UU跑腿】-【刷新订单状态】-【平台】-【请求报文】：{}", JSON.toJSONString(dictionary));
            String result = UUHttpRequestHelper.HttpPost(this.host + "/getorderdetail.ashx", dictionary);
            log.info("【UU跑腿】-【刷新订单状态】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(dictionary));
            if (StringUtils.isNotBlank(result)) {
                GetOrderDetailResponse response = JSON.parseObject(result, GetOrderDetailResponse.class);
                if ("ok".equalsIgnoreCase(response.getReturn_code())) {
                    refreshOrderStatusVo.setOrderNo(response.getOrder_code());
                    // With ownParam the discount is subtracted from the reported amount, e.g.
                    // order_price 20 with price_off 4 gives 16; without ownParam the full 20 is
                    // reported, with 4 only as the discount.
                    if (StringUtils.isNotBlank(interRefreshCapacityOrderStatusCommand.getOwnParam())) {
                        refreshOrderStatusVo.setDiscountAmount(new BigDecimal(response.getPrice_off()));
                        BigDecimal orderPrice = new BigDecimal(response.getOrder_price());
                        BigDecimal priceOff = new BigDecimal(response.getPrice_off());
                        refreshOrderStatusVo.setOrderAmount(orderPrice.subtract(priceOff));
                    } else {
                        refreshOrderStatusVo.setOrderAmount(new BigDecimal(response.getOrder_price()));
                        refreshOrderStatusVo.setDiscountAmount(new BigDecimal(response.getPrice_off()));
                    }

                    // The rider's name and mobile are copied as the operator.
                    refreshOrderStatusVo.setOperatorName(response.getDriver_name());
                    refreshOrderStatusVo.setOperatorPhone(response.getDriver_mobile());

                    // Remote state codes map onto the caller's statuses: -1 to cancelled, 1 to
                    // waiting for taking, 3 to waiting for pickup, 4 and 5 to in delivery, 6 and
                    // 10 to completed. Any other code leaves orderStatus null.
                    CustomerOrderStatusEnum statusEnum = null;
                    switch (response.getState()) {
                        case -1:
                            statusEnum = CustomerOrderStatusEnum.CANCELLED;
                            break;
                        case 1:
                            statusEnum = CustomerOrderStatusEnum.WAIT_ORDER_TAKING;
                            break;
                        case 3:
                            statusEnum = CustomerOrderStatusEnum.WAIT_PICKUP;
                            break;
                        case 4:
                            statusEnum = CustomerOrderStatusEnum.IN_DELIVERY;
                            break;
                        case 5:
                            statusEnum = CustomerOrderStatusEnum.IN_DELIVERY;
                            break;
                        case 6:
                            statusEnum = CustomerOrderStatusEnum.COMPLETED;
                            break;
                        case 10:
                            statusEnum = CustomerOrderStatusEnum.COMPLETED;
                            break;
                        default:
                            break;
                    }
                    refreshOrderStatusVo.setOrderStatus(statusEnum);
                }
            }
        } catch (Exception e) {
            log.error("【UU跑腿】-【刷新订单状态】-获取响应失败{}", e);
        }
        log.info("【UU跑腿】-【刷新订单状态】-【上层】-【响应报文】：{}", JSON.toJSONString(refreshOrderStatusVo));
        return refreshOrderStatusVo;
    }

    /**
     * Asks the platform to send a verification code to the phone number. The reply is only logged,
     * not parsed, so the caller learns neither success nor failure.
     */
    @Override
    public void sendMessageByPlat(String phoneNumber, UUIsv isv) {
        log.info("【UU跑腿】-【发送验证码】-【上层】-【请求报文】：{}", phoneNumber);
        Dictionary<String, String> dictionary = DictionaryBuilder.bindUserApply(phoneNumber, isv);
        try {
            log.info("【UU跑腿】-【发送验证码】-【平台】-【请求报文】：{}", JSON.toJSONString(dictionary));
            String result = UUHttpRequestHelper.HttpPost(this.host + "/binduserapply.ashx", dictionary);
            log.info("【UU跑腿】-【发送验证码】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(dictionary));
        } catch (Exception e) {
            log.error("【uu】-【发送短信验证码】-获取响应失败{}", e);
        }
    }

    /**
     * UU平台根据地址、手机号、验证码获取openid
     */
    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand uuGetOpenIdCommand, UUIsv isv) {
        log.info("【UU跑腿】-【获取openid】-【上层】-【请求报文】：{}", uuGetOpenIdCommand);

        // City, mobile number and the received verification code are submitted together; an ok
        // reply's openid is returned, and null in every other case.
        BindUserSubmitRequest bindUserSubmitRequest = new BindUserSubmitRequest();
        bindUserSubmitRequest.setCityName(uuGetOpenIdCommand.getCity());
        bindUserSubmitRequest.setUser_mobile(uuGetOpenIdCommand.getPhoneNumber());
        bindUserSubmitRequest.setValidate_code(uuGetOpenIdCommand.getCode());
        Dictionary<String, String> dictionary = DictionaryBuilder.bindUserSubmit(bindUserSubmitRequest, isv);
        String openId = null;
        try {
            log.info("【UU跑腿】-【获取openid】-【平台】-【请求报文】：{}", JSON.toJSONString(dictionary));
            String result = UUHttpRequestHelper.HttpPost(this.host + "/bindusersubmit.ashx", dictionary);
            log.info("【UU跑腿】-【获取openid】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(dictionary));
            if (StringUtils.isNotBlank(result)) {
                BindUserSubmitResponse response = JSON.parseObject(result, BindUserSubmitResponse.class);
                if ("ok".equalsIgnoreCase(response.getReturn_code())) {
                    openId = response.getOpenid();
                }
            }
        } catch (Exception e) {
            log.error("【UU跑腿】-【获取openid】-获取响应失败{}", e);
        }
        log.info("【UU跑腿】-【获取openid】-【上层】-【响应报文】：{}", openId);
        return openId;
    }

    /**
     * Adds a tip to an existing order and returns true only on an ok reply. The tip amount must be
     * non-null, because intValue is called on it outside the try block, and only its integer part
     * is sent.
     */
    @Override
    public Boolean additionByPlat(InterAdditionCommand interAdditionCommand, UUIsv uuIsv) {
        log.info("【UU跑腿】-【加小费】-【上层】-【请求报文】：{}", interAdditionCommand);

        PayOnlineFeeRequest request = new PayOnlineFeeRequest();
        if (StringUtils.isNotBlank(interAdditionCommand.getOwnParam())) {
            request.setOpenid(interAdditionCommand.getOwnParam());
        } else {
            request.setOpenid(uuIsv.getOpenId());
        }
        request.setOnlinefee(interAdditionCommand.getTipAmount().intValue());
        request.setOrder_code(interAdditionCommand.getPlatOrderNo());
        request.setOrigin_id(interAdditionCommand.getOrderNo());

        Dictionary<String, String> dictionary = DictionaryBuilder.payOnlineFee(request, uuIsv);
        // Stays false on a blank reply, a non-ok code or a caught exception.
        boolean flag = false;
        try {
            log.info("【UU跑腿】-【加小费】-【平台】-【请求报文】：{}", JSON.toJSONString(dictionary));
            String result = UUHttpRequestHelper.HttpPost(this.host + "/payonlinefee.ashx", dictionary);
            log.info("【UU跑腿】-【加小费】-【平台】-【响应报文】：{} -【请求报文】：{}", result, JSON.toJSONString(dictionary));
            if (StringUtils.isNotBlank(result)) {
                PayOnlineFeeResponse response = JSON.parseObject(result, PayOnlineFeeResponse.class);
                if ("ok".equalsIgnoreCase(response.getReturn_code())) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            log.error("【UU跑腿】-【加小费】-获取响应失败{}", e);
        }
        log.info("【UU跑腿】-【加小费】-【上层】-【响应报文】：{}", flag);
        return flag;
    }

    @Override
    public Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand internalDaDaAgreeCancelOrderCommand, UUIsv uuIsv) {
        return null;
    }

    @Override
    public AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownJsonInfo) {
        return null;
    }

    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(UUIsv capacity, IPaoTuiBindCommand command) {
        return null;
    }
}
