/*
 * Bundles a store entity with its capacity status list and a failure message into one response,
 * with Lombok generating accessors.
 */
package com.brivitra.karoo.customer.model;

import com.brivitra.karoo.capacity.vo.CapacityStoreStatusListVo;
import com.brivitra.karoo.customer.entity.Store;
import lombok.Data;

import java.util.List;

@Data
public class StoreDetailVO {
    private Store store;
    private List<CapacityStoreStatusListVo> capacityStoreStatusListVoList;
    private String failMsg;
}
