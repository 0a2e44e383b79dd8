package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

/**
 * Field names keep the platform's snake_case keys so a name-based mapper can bind them. Amounts
 * are Strings, so parse them before doing arithmetic.
 */
@Data
public class GetOrderPriceResponse {

    //商户订单号
    private String origin_id;
    //价格预下单编号，实际下单时需要传入
    private String price_token;
    //预估订单总费用
    private String total_money;
    //实际支付的费用
    private String need_paymoney;
    //系统优惠总折扣
    private String total_priceoff;
    //订单距离
    private String distance;
    //发单运费
    private String freight_money;
    //红包抵扣金额，同实际抵扣金额，取整，单位：元
    private Long couponid;
    //加小费
    private String addfee;
    //保价费
    private String goods_insurancemoney;
    //预下单有效期，单位秒，为0时表示返回失败
    private Long expires_in;
    //随机串
    private String nonce_str;
    //签名
    private String sign;
    //开发者账号ID
    private String appid;
    //返回信息
    private String return_msg;
    //返回码
    private String return_code;

}
