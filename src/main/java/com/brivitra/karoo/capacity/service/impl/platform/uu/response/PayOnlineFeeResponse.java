package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

/**
 * Holds only the reply envelope fields. return_code is a String despite its documented int type.
 */
@Data
public class PayOnlineFeeResponse {

//  开发者帐号id
//      appid	　string	　　是
//  由数字和字母组成32位以内的随机字符串
//      nonce_str	　string	　　是
//  返回码
//      return_code	　int	　　是
//  返回信息
//      return_msg	　string	　　是
//  签名
//      sign	　string	　　是

    private String nonce_str;
    private String sign;
    private String appid;
    private String return_msg;
    private String return_code;
}
