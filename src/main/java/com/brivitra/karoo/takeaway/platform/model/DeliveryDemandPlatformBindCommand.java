/*
 * Lombok data holder linking a store id, platform id and platform store id.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

@Data
public class DeliveryDemandPlatformBindCommand {
    private Long storeId;
    private Long platformId;
    private Long platformStoreId;
}
