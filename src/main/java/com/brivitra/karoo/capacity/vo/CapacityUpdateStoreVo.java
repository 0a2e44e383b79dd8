/*
 * Result of a store update: the resulting store status enum and an error message.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.contants.CapacityCommonStoreStatusEnum;

import lombok.Data;

@Data
public class CapacityUpdateStoreVo {
    private CapacityCommonStoreStatusEnum storeStatusEnum;
    private String errorMessage;
}
