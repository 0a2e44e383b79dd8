/*
 * Order query request: one platform order id for the given store.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import lombok.Data;

/**
 * 聚石塔：饿了么查询订单
 */
@Data
public class JuShiTaQueryOrderRequest {

    private String orderId;
    private Long storeId;
}
