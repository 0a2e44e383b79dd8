/*
 * Balance reply: AccountMoney as text, plus the nonce_str, sign, appid, return_code and return_msg
 * of the reply.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

@Data
public class GetBalanceDetailResponse {

    private String AccountMoney;

    private String nonce_str;

    private String sign;

    private String appid;

    private String return_msg;

    private String return_code;
}
