/*
 * error_code and error_msg map to camelCase fields. result stays typed Object, so fastjson fills
 * it with a JSONObject or JSONArray for callers to convert.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 顺丰同城开放平台统一回包
 */
@Data
public class Response {

    @JSONField(name = "error_code")
    private Integer errorCode;

    @JSONField(name = "error_msg")
    private String errorMsg;

    private Object result;
}
