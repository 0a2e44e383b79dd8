/*
 * Default-coupon query for a user phone and a cost text. The request supplies its path, a
 * flattened key=value parameter string and the reply class to parse into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveGetDefaultCouponResponse;
import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * 365 查询默认优惠券
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ThreeSixFiveGetDefaultCouponRequest extends ThreeSixFiveBaseRequest implements ThreeSixFiveRequest<ThreeSixFiveGetDefaultCouponResponse> {
    private String token;
    private String userPhone;
    private String cost;

    @Override
    public String getApiMethodName() {
        return "/api/getDefaultCoupon.do";
    }

    @Override
    public String getBusinessParam() {
        // Serializing this object and parsing it back gives a Map of its serialized properties.
        // fastjson omits null fields by default, so they are left out of the result.
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(this), Map.class);
        // A map printed as {userPhone=P, cost=5} becomes userPhone=P&cost=5 once ", " turns into &
        // and the braces are removed.
        return map.toString().replaceAll(", ", "&").replace("{", "").replaceAll("}", "").trim();
    }

    @Override
    public Class<ThreeSixFiveGetDefaultCouponResponse> getResponseClass() {
        return ThreeSixFiveGetDefaultCouponResponse.class;
    }
}
