/*
 * Lombok @Data holder for a delivery order number and an outOrderId.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

@Data
public class CancelSendOrderEventCommand {
    private String deliveryOrderNumber;
    private String outOrderId;
}
