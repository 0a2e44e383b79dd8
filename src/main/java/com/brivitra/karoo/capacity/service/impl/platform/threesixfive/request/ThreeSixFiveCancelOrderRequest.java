/*
 * Cancel request for one order with a message. getApiMethodName gives the path, getBusinessParam
 * flattens the serialized properties into key=value text joined by &, and getResponseClass names
 * the type the reply is parsed into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveCancelOrderResponse;
import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * 365 取消订单
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ThreeSixFiveCancelOrderRequest extends ThreeSixFiveBaseRequest implements ThreeSixFiveRequest<ThreeSixFiveCancelOrderResponse> {
    private String token;
    private String orderId;
    private String message;

    @Override
    public String getApiMethodName() {
        return "/api/cancelOrder.do";
    }

    @Override
    public String getBusinessParam() {
        // Round-tripping through JSON gives a Map of what fastjson serializes. Null fields are
        // absent, because fastjson skips nulls by default.
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(this), Map.class);
        // Map.toString prints {orderId=A1, message=x}. Replacing ", " with & and dropping the
        // braces gives orderId=A1&message=x.
        return map.toString().replaceAll(", ", "&").replace("{", "").replaceAll("}", "").trim();
    }

    @Override
    public Class<ThreeSixFiveCancelOrderResponse> getResponseClass() {
        return ThreeSixFiveCancelOrderResponse.class;
    }
}
