/*
 * Online-fee payment for an order. onlinefee is an Integer amount; the other fields are text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.request;

import lombok.Data;

@Data
public class PayOnlineFeeRequest {

    private String order_code;

    private Integer onlinefee;

    private String origin_id;

    private String openid;
}
