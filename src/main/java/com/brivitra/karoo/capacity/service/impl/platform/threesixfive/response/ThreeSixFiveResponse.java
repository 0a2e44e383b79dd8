/*
 * errorcode is text, so it is matched against ThreeSixFiveResultCodeEnum values with equals. data
 * is also plain text, and expiresIn is a Long.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;

/**
 * 365 公共响应：errorcode、message，业务结果在 data；登录接口另带 token 与 expiresIn（秒）
 */
@Data
public class ThreeSixFiveResponse {
    private String errorcode;
    private String message;
    private String data;
    private String token;
    private Long expiresIn;
}
