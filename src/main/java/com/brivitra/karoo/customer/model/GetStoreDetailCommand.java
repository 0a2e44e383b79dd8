/*
 * Identifies a store and a capacity id for a detail lookup.
 */
package com.brivitra.karoo.customer.model;

import lombok.Data;

/**
 * 查看详情
 */
@Data
public class GetStoreDetailCommand {
    private Long storeId;
    private Long capacityId;
}
