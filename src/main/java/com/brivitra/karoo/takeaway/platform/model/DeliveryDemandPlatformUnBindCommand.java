/*
 * Lombok data holder for a store id and platform id, without a platform store id.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

@Data
public class DeliveryDemandPlatformUnBindCommand {
    private Long storeId;
    private Long platformId;
}
