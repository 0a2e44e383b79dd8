/*
 * Refresh-call parameters. Unlike OpenApiRequest, data is a nested RefreshToken object rather than
 * text, and no access token is sent.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

@Data
public class RefreshTokenToAccessTokenRequest extends Request {

    private String clientId;

    private String timestamp;

    private String sign;

    private RefreshToken data;
}
