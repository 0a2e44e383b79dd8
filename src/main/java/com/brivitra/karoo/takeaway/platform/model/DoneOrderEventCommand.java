/*
 * Lombok data holder for a delivery order number and a distribution platform id.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

@Data
public class DoneOrderEventCommand {
    private String deliveryOrderNumber;
    private Long distributionPlatformId;
}
