/*
 * Order submission parameters under snake_case names. Amounts such as order_price are text, while
 * pay_type, push_type, special_type and callme_withtake are Integers. CreateMd5Sign accepts only
 * string values, so those Integers must become text before signing.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.request;

import lombok.Data;

@Data
public class AddOrderRequest {

    private String price_token;

    private String order_price;

    private String balance_paymoney;

    private String receiver;

    private String receiver_phone;

    private String note;

    private String callback_url;

    private String pubusermobile;

    private Integer pay_type;

    private String ordersource;

    private String shortordernum;

    private Integer push_type;

    private Integer special_type;

    private Integer callme_withtake;

    private String openid;
}
