/*
 * Holds only the store id for a store-information lookup; Lombok generates accessors.
 */
package com.brivitra.karoo.order.service.impl.sal.impl.request;

import lombok.Data;

/**
 * 查询店铺信息入参
 */
@Data
public class JuShiTaGetStoreInfoRequest {

    private Long storeId;
}
