/*
 * Tip body: order_id and city_code in snake_case, tips as a Float, so a BigDecimal amount must be
 * converted first, and a free-text info.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.request;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class AddTipRequestBody {

    @JSONField(name = "order_id")
    private String orderId;
    private Float tips;
    @JSONField(name = "city_code")
    private String cityCode;
    private String info;
}
