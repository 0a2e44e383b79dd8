/*
 * Talks to a self-hosted rider dispatcher by posting small bodies to the configured host plus a
 * path through call(), which unwraps the data field or throws the platform message. The order
 * endpoints all send a secret: the command's own parameter when it is non-null, otherwise the one
 * in the platform parameters. Status refresh and rider location both read the same order detail
 * through getOrder. Store creation and update are answered locally with SUCCESS, and most of the
 * remaining hooks return null, false or an empty result.
 */
package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher;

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
import com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.response.OwnDispatcherDeliveryPriceResponse;
import com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.response.OwnDispatcherGetOrderResponse;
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

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 私有化骑手平台（闪时送骑手平台）：接口为 JSON POST，应答 {code, msg, data}，code 为 0 时成功
 */
@Service
public class OwnInternalCapacityServiceImpl extends AbstractInternalCapacityServiceImpl<OwnDispatcherIsv> {

    /**
     * Built here rather than injected; one instance is shared by every request this bean sends.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * Returns the response's data untouched, so callers either turn it into text or round-trip it
     * through JSON to bind a typed class.
     */
    private Object call(OwnDispatcherIsv isv, String path, Map<String, Object> body) {
        // The URL is plain concatenation and every path starts with a slash, so the host should
        // not end with one.
        JSONObject res = JSON.parseObject(restTemplate.postForObject(isv.getHost() + path, body, String.class));
        if (res == null || res.getIntValue("code") != 0) {
            // A null response body gives the fixed no-answer message; otherwise the platform's msg
            // becomes the exception text.
            throw new JeecgBootException(res == null ? "私有化骑手平台无应答" : res.getString("msg"));
        }
        return res.get("data");
    }

    /**
     * Fetches one order's detail and binds data to the response class by serializing it back to
     * JSON text. Map.of rejects null values, so orderNo and the chosen secret must be non-null.
     */
    private OwnDispatcherGetOrderResponse getOrder(OwnDispatcherIsv isv, String ownParam, String orderNo) {
        return JSON.parseObject(JSON.toJSONString(call(isv, "/order/detail", Map.of("secret", StringUtils.defaultString(ownParam, isv.getSecret()), "order_code", orderNo))), OwnDispatcherGetOrderResponse.class);
    }

    /**
     * Returns the data of /user/secret as text, using the platform parameters of capacityId looked
     * up through the inherited getIsv; a null data field comes back as the string null.
     */
    public String getUserSecret(String mobile, String code, Long capacityId) {
        return String.valueOf(call(getIsv(capacityId), "/user/secret", Map.of("mobile", mobile, "code", code)));
    }

    @Override
    public void sendMessageByPlat(String iphoneNumber, OwnDispatcherIsv isv) {
        // Only failure matters here: a non-zero code throws, and the returned data is discarded.
        call(isv, "/user/code", Map.of("mobile", iphoneNumber));
    }

    @Override
    protected InternalValuationResult valuationByPlat(InterValuationCommand command, OwnDispatcherIsv isv) {
        // StringUtils.defaultString(a, b) falls back only on null, so an empty own parameter is
        // sent as is rather than replaced by the stored secret.
        OwnDispatcherDeliveryPriceResponse price = JSON.parseObject(JSON.toJSONString(call(isv, "/order/price", Map.of("secret", StringUtils.defaultString(command.getOwnParam(), isv.getSecret()),
                "from_lng", command.getSendLng(), "from_lat", command.getSendLat(), "to_lng", command.getReceiverLng(), "to_lat", command.getReceiverLat()))), OwnDispatcherDeliveryPriceResponse.class);
        // Only total amount and distance are filled in. No cost breakdown or valuation info is
        // produced, so order creation does not depend on a prior valuation.
        InternalValuationResult result = new InternalValuationResult();
        result.setTotalAmount(new BigDecimal(price.getTotalPrice()));
        result.setTotalDistance(price.getDistance());
        return result;
    }

    @Override
    protected CreateOrderVo createOrderByPlat(InterCreateOrderCommand command, OwnDispatcherIsv isv) {
        // Receiver fields fall back to empty strings because Map.of throws on null values; the
        // order number and the four coordinates get no such fallback and must be present.
        Object id = call(isv, "/order/create", Map.of("secret", StringUtils.defaultString(command.getOwnParam(), isv.getSecret()), "order_code", command.getOrderNo(),
                "from_lng", command.getSendLng(), "from_lat", command.getSendLat(), "to_lng", command.getReceiverLng(), "to_lat", command.getReceiverLat(),
                "receiver", StringUtils.defaultString(command.getReceiverName()), "receiver_phone", StringUtils.defaultString(command.getReceiverPhone()), "address", StringUtils.defaultString(command.getReceiverAddress())));
        CreateOrderVo vo = new CreateOrderVo();
        vo.setCapacityId(command.getCapacityId());
        // The new order is reported as waiting to be taken without reading any status back, and
        // the returned data is used as the platform order id.
        vo.setStatus(CustomerOrderStatusEnum.WAIT_ORDER_TAKING);
        vo.setCapacityOrderId(String.valueOf(id));
        return vo;
    }

    @Override
    public RefreshOrderStatusVo refreshOrderStatusByPlat(InterRefreshCapacityOrderStatusCommand command, OwnDispatcherIsv isv) {
        OwnDispatcherGetOrderResponse order = getOrder(isv, command.getOwnParam(), command.getOrderNo());
        RefreshOrderStatusVo vo = new RefreshOrderStatusVo();
        // The order number is echoed from the command, not read from the response.
        vo.setOrderNo(command.getOrderNo());
        // A platform status with no mapping for this capacity type yields null and leaves the
        // order status unset.
        CapacityOrderStatusEnum status = CapacityOrderStatusEnum.convert(order.getStatus(), getCapacityType().id);
        if (status != null) {
            vo.setOrderStatus(status.orderStatusEnum);
        }
        // payPrice arrives as text; an empty value leaves the amount unset instead of failing in
        // new BigDecimal.
        if (StringUtils.isNotEmpty(order.getPayPrice())) {
            vo.setOrderAmount(new BigDecimal(order.getPayPrice()));
        }
        // A missing rider object means none is assigned yet, so operator name and phone stay null.
        if (order.getOrderRider() != null) {
            vo.setOperatorName(order.getOrderRider().getReal_name());
            vo.setOperatorPhone(order.getOrderRider().getMobile());
        }
        return vo;
    }

    @Override
    public OrderCancelVo cancelOrderByPlat(InterCapacityCancelOrderCommand command, OwnDispatcherIsv isv) {
        // A refused cancel surfaces as the exception from call(), so isSuccess is only ever set to
        // true.
        call(isv, "/order/cancel", Map.of("secret", StringUtils.defaultString(command.getOwnParam(), isv.getSecret()), "order_code", command.getOrderNo()));
        OrderCancelVo vo = new OrderCancelVo();
        vo.setIsSuccess(true);
        return vo;
    }

    @Override
    protected FindRiderLocationVo findRiderLocationByPlat(InterFindRiderLocationCommand command, OwnDispatcherIsv isv) {
        OwnDispatcherGetOrderResponse order = getOrder(isv, command.getOwnParam(), command.getOrderNo());
        FindRiderLocationVo vo = new FindRiderLocationVo();
        // The coordinates stay null until the order has a rider.
        if (order.getOrderRider() != null) {
            vo.setIng(order.getOrderRider().getLongitude());
            vo.setLat(order.getOrderRider().getLatitude());
        }
        return vo;
    }

    @Override
    protected CapacityAddStoreVo createStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, OwnDispatcherIsv isv) {
        // No remote call is made; the command's store number is returned as already registered.
        CapacityAddStoreVo vo = new CapacityAddStoreVo();
        vo.setStoreNo(command.getStoreNo());
        vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
        return vo;
    }

    @Override
    protected CapacityUpdateStoreVo updateStoreByPlat(InterCapacityCreateOrUpdateStoreCommand command, OwnDispatcherIsv isv) {
        CapacityUpdateStoreVo vo = new CapacityUpdateStoreVo();
        vo.setStoreStatusEnum(CapacityCommonStoreStatusEnum.SUCCESS);
        return vo;
    }

    @Override
    protected CapacityCommonStoreStatusEnum getStoreByPlat(CapacityStore store, OwnDispatcherIsv isv) {
        return null;
    }

    @Override
    protected BigDecimal queryAccountBalanceByPlat(OwnDispatcherIsv isv) {
        return null;
    }

    @Override
    protected CapacityTypeEnum getCapacityType() {
        return CapacityTypeEnum.OWN_DISPATCHER;
    }

    @Override
    protected OwnDispatcherIsv parseIsvByPlat(String systemParam) {
        // An empty system parameter gives an instance whose host and secret are both null, rather
        // than a parse result.
        return StringUtils.isEmpty(systemParam) ? new OwnDispatcherIsv() : JSON.parseObject(systemParam, OwnDispatcherIsv.class);
    }

    @Override
    protected String getAuthUrlByPlat(OwnDispatcherIsv isv, Long storeId, Long capacityId, Long customerId) {
        return null;
    }

    @Override
    public String getOpenIdByPlat(UUGetOpenIdCommand command, OwnDispatcherIsv isv) {
        return null;
    }

    @Override
    protected Boolean additionByPlat(InterAdditionCommand command, OwnDispatcherIsv isv) {
        return false;
    }

    @Override
    protected Boolean agreeDaDaRiderCancelOrderByPlat(InternalDaDaAgreeCancelOrderCommand command, OwnDispatcherIsv isv) {
        return false;
    }

    @Override
    protected AuthResultVo getAuthInfoByPlat(String paramJson) {
        return null;
    }

    @Override
    protected void finishOrderByPlat(InterFinishOrderCommand command, OwnDispatcherIsv isv) {
    }

    @Override
    protected IPaoTuiBindVo iPaoTuiOwnCapacityBind(OwnDispatcherIsv isv, IPaoTuiBindCommand command) {
        return null;
    }

    @Override
    public List<CapacityOwnBindParamVo> parseOwnInfo(String ownInfo) {
        // Returns an empty list, not null, when asked to parse own binding info.
        return Collections.emptyList();
    }
}
