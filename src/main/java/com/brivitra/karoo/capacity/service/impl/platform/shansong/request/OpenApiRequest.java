/*
 * Form fields sent with each open-platform call. data is plain text, so a business payload must be
 * serialized to a string before it is set.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 闪送开放平台请求公共参数（表单提交）
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class OpenApiRequest extends Request {

    private String clientId;

    private String accessToken;

    private String timestamp;

    private String sign;

    private String data;
}
