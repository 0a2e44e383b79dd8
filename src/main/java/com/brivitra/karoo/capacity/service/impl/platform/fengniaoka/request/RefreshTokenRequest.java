/*
 * Holds the refresh fields; FengNiaoKASignUtil.refreshTokenSign signs the token value under the
 * key refresh_token, and the field itself carries that name directly rather than through an
 * annotation.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 刷新token
 */
@Data
public class RefreshTokenRequest {
    @JsonProperty("app_id")
    private String appId;
    @JsonProperty("merchant_id")
    private String merchantId;
    @JsonProperty("grant_type")
    private String grantType;
    private Long timestamp;
    private String refresh_token;
    private String signature;
}
