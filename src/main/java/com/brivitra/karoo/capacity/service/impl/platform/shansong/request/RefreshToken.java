/*
 * Holds the refresh token as the nested data object of RefreshTokenToAccessTokenRequest.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

@Data
public class RefreshToken {

    private String refreshToken;
}
