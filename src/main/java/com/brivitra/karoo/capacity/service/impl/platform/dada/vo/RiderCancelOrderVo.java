/*
 * Binds the fastjson keys order_id and is_confirm to an order id and an integer confirm flag.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class RiderCancelOrderVo {

    @JSONField(name = "order_id")
    private String orderId;
    @JSONField(name = "is_confirm")
    private Integer isConfirm;
}
