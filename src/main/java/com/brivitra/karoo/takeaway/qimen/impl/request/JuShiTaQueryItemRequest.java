/*
 * Item query request: the platform shop id and the local store id.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import lombok.Data;

/**
 * 聚石塔：饿了么查询店铺商品
 */
@Data
public class JuShiTaQueryItemRequest {

    private Long shopId;
    private Long storeId;
}
