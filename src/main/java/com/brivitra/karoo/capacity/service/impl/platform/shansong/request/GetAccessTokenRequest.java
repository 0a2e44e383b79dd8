/*
 * Carries the client id and the authorization code for a token request.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

@Data
public class GetAccessTokenRequest extends Request {

    private String clientId;

    private String code;
}
