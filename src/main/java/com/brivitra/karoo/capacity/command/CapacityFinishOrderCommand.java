/*
 * Identifies a delivery order to finish by capacity id, store id, capacity flag and platform order
 * number.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityFlagEnum;

import lombok.Data;

@Data
public class CapacityFinishOrderCommand {
    private Long capacityId;
    private Long storeId;
    private CapacityFlagEnum flagEnum;
    private String platOrderNo;
}
