/*
 * Account-balance query for a user365Id. The request supplies its path, a parameter string built
 * from its serialized properties, and the reply class.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveGetUserAccountResponse;
import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * 365 查询账户余额
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ThreeSixFiveGetUserAccountRequest extends ThreeSixFiveBaseRequest implements ThreeSixFiveRequest<ThreeSixFiveGetUserAccountResponse> {
    private String token;
    private String user365Id;

    @Override
    public String getApiMethodName() {
        return "/api/getUserAccount.do";
    }

    @Override
    public String getBusinessParam() {
        // The JSON round trip yields a Map of the serialized properties. Null fields do not
        // appear, because fastjson skips nulls by default.
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(this), Map.class);
        // Trace: {token=T, user365Id=U} becomes token=T&user365Id=U. Each ", " becomes & and both
        // braces are removed.
        return map.toString().replaceAll(", ", "&").replace("{", "").replaceAll("}", "").trim();
    }

    @Override
    public Class<ThreeSixFiveGetUserAccountResponse> getResponseClass() {
        return ThreeSixFiveGetUserAccountResponse.class;
    }
}
