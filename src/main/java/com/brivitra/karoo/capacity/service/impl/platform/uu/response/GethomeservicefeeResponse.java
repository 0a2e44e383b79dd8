package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

@Data
public class GethomeservicefeeResponse {

//  返回码
//            return_code	　int	　　否
//  返回信息
//            return_msg	　string	　　否
//  开发者帐号id
//            appid	　string	　　否
//  由数字和字母组成32位以内的随机字符串
//            nonce_str	　string	　　否
//  签名
//            sign	　string	　　否
//  抵扣数量
//            deduct_fee	　int	　　否

    private String deduct_fee;
    /**
     * deduct_fee and return_code are Strings although documented as int, so convert them before
     * any numeric comparison.
     */
    private String nonce_str;
    private String sign;
    private String appid;
    private String return_msg;
    private String return_code;
}
