package com.brivitra.karoo.account.model;

import lombok.Data;

/**
 * Field names match the snake_case callback keys exactly, so binding by name needs no mapping
 * annotations.
 */
@Data
public class NotifyCommand {

    private String appid; //商家的APPID

    private String nonce_str;//回调的随机字符串

    private String sign;//回调的签名

    private String merchant_no;//商家的商户

    private Integer total_amount;//金额

    private String attach; //附加数据（原样返回）

    private String trade_no; //交易单号

    private String out_trade_no;//商户订单号

    private Byte pay_entry;//交易渠道

    private Byte trade_state;//交易状态

    private String end_time;//交易完成时间
}
