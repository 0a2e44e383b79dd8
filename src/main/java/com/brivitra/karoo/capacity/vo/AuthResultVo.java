/*
 * Authorization result: code and errMsg, access and refresh tokens, and expiresIn as a Long.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class AuthResultVo {

    private Integer code;

    private String errMsg;

    private String accessToken;

    private String refreshToken;

    private Long expiresIn;
}
