/*
 * Binds the token reply's snake_case keys to an access token, a refresh token, their two lifetimes
 * and the merchant id.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.constants;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * token 信息，有效期单位秒
 */
@Data
public class TokenData {
    @JSONField(name = "access_token")
    private String accessToken;
    @JSONField(name = "refresh_token")
    private String refreshToken;
    /**
     * Lifetimes arrive as strings, so they must be parsed to numbers before being added to a clock
     * reading.
     */
    @JSONField(name = "expire_in")
    private String expireIn;
    @JSONField(name = "re_expire_in")
    private String reExpireIn;
    @JSONField(name = "merchant_id")
    private String merchantId;
}
