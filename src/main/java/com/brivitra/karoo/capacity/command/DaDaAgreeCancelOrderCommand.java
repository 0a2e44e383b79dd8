/*
 * Input for confirming cancellation of an order on the platform behind the dada package, located
 * by capacity id, store id and capacity flag.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityFlagEnum;

import lombok.Data;

@Data
public class DaDaAgreeCancelOrderCommand {
    private Long capacityId;
    private Long storeId;
    private CapacityFlagEnum flagEnum;
    /** 运力订单号 */
    private String orderId;
    /** 1-同意取消 */
    private Integer isConfirm;
}
