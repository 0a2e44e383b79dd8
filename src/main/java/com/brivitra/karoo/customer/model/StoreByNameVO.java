/*
 * Store lookup result: store id, its name and the owning customer id.
 */
package com.brivitra.karoo.customer.model;

import lombok.Data;

/**
 * 按名称查询门店的结果
 */
@Data
public class StoreByNameVO {
    private Long id;
    private String storeName;
    private Long customerId;
}
