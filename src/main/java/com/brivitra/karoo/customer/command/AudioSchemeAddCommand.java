/*
 * Input for adding an audio scheme, naming its customer, device and store plus one setting per
 * order event.
 */
package com.brivitra.karoo.customer.command;

import lombok.Data;

@Data
public class AudioSchemeAddCommand {

    private Long customerId;

    private String schemeName;

    private Long deviceId;

    private Long storeId;

    /**
     * All settings are boxed Integers, so any may arrive null.
     */
    private Integer newOrder;

    private Integer automaticReceiveOrder;

    private Integer riderReceiveOrder;

    private Integer noneReceiveOrder;

    private Integer noneReceiveOrderTime;

    private Integer cancelByRider;

    private Integer cancelByConsumer;

    private Integer cancelByAutomatic;

    private Integer transferOrder;

}
