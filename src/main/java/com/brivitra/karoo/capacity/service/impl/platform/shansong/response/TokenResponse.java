/*
 * Token reply whose snake_case field names match the JSON keys as they stand. expires_in is a
 * Long.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

@Data
public class TokenResponse {

    private String access_token;

    private String refresh_token;

    private Long expires_in;
}
