/*
 * Holds the token-exchange fields; FengNiaoKASignUtil.getTokenSign signs app_id, grant_type,
 * merchant_id, timestamp and code, but never signature.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 获取token
 */
@Data
public class GetTokenRequest {
    @JsonProperty("app_id")
    private String appId;
    @JsonProperty("merchant_id")
    private String merchantId;
    @JsonProperty("grant_type")
    private String grantType;
    /**
     * A Long here, unlike the String timestamp of FengNiaoKABaseRequest; the signer appends it
     * through toString either way.
     */
    private Long timestamp;
    private String code;
    private String signature;
}
