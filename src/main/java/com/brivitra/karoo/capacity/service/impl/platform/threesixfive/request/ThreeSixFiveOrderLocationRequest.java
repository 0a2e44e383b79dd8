/*
 * Rider position and order status query for one orderId. The request supplies its path, a
 * flattened key=value parameter string and the reply class to parse into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveOrderLocationResponse;
import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * 365 查询骑手位置与订单状态
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ThreeSixFiveOrderLocationRequest extends ThreeSixFiveBaseRequest implements ThreeSixFiveRequest<ThreeSixFiveOrderLocationResponse> {
    private String token;
    private String orderId;

    @Override
    public String getApiMethodName() {
        return "/api/orderLocation.do";
    }

    @Override
    public String getBusinessParam() {
        // Properties go through fastjson to JSON and back into a Map. Null fields are absent,
        // since fastjson omits nulls by default.
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(this), Map.class);
        // Map text {token=T, orderId=A1} turns into token=T&orderId=A1. ", " becomes & and the
        // braces are stripped.
        return map.toString().replaceAll(", ", "&").replace("{", "").replaceAll("}", "").trim();
    }

    @Override
    public Class<ThreeSixFiveOrderLocationResponse> getResponseClass() {
        return ThreeSixFiveOrderLocationResponse.class;
    }
}
