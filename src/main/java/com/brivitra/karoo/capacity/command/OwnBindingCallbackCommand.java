/*
 * Carries a binding callback for a store's own capacity account: capacity, store, capacity type
 * and the raw param string.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityTypeEnum;

import lombok.Data;

@Data
public class OwnBindingCallbackCommand {
    private Long capacityId;
    private Long storeId;
    private CapacityTypeEnum capacityTypeEnum;
    private String param;
}
