/*
 * Describes the 365 platform user login call. It supplies the endpoint path and the reply type,
 * and it turns its own fields into a key=value&key=value string. getBusinessParam depends on the
 * getters that Lombok's @Data generates, because fastjson serializes the object through those
 * getters.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveUserLoginResponse;
import lombok.Data;

import java.util.Map;

/**
 * 365用户登录接口
 */
@Data
public class ThreeSixFiveUserLoginRequest extends ThreeSixFiveBaseRequest implements ThreeSixFiveRequest<ThreeSixFiveUserLoginResponse> {

    /**
     * 365用户编号
     */
    private String user365Id;

    /**
     * 365用户密码
     */
    private String password;

    /**
     * Like the other fields, this is included in getBusinessParam's output when it is not null.
     */
    private String serviceKey;

    @Override
    public String getApiMethodName() {
        return "/api/userLogin.do";
    }

    @Override
    public Class<ThreeSixFiveUserLoginResponse> getResponseClass() {
        return ThreeSixFiveUserLoginResponse.class;
    }

    /**
     * 将自身字段拼接为 key=value&key=value 形式
     */
    @Override
    public String getBusinessParam() {
        // Round-trips the object through JSON so fastjson turns the bean into a Map. By default,
        // fastjson leaves null fields out.
        Map map = (Map) JSONObject.parseObject(JSONObject.toJSONString(this), Map.class);
        // Map.toString gives {user365Id=u1, password=p}. Replacing ", " with & and removing the
        // braces gives user365Id=u1&password=p.
        String result = map.toString().replaceAll(", ", "&").replace("{", "").replaceAll("}", "").trim();
        return result;
    }
}
