/*
 * Input for adding a device to a customer: a name, type and model codes, a number and a secret.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class DeviceAddCommand {

    private Long customerId;
    private String name;
    /** DeviceTypeEnum */
    private Integer type;
    private Integer model;
    private String number;
    private String secret;
}
