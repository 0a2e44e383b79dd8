/*
 * Lombok @Data bean holding the capacity id, two order ids, a confirmation flag and an extra
 * parameter for agreeing to a cancellation.
 */
package com.brivitra.karoo.capacity.command.inter;

import lombok.Data;

@Data
public class InternalDaDaAgreeCancelOrderCommand {

    private Long capacityId;
    private String orderId;
    private Long dadaOrderId;
    private Integer isConfirm;
    private String ownParam;
}
