/*
 * Input for editing a device by id; it has no type field, so the type cannot be changed through
 * it.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class DeviceEditCommand {

    private Long id;
    private String name;
    private Integer model;
    private String number;
    private String secret;
}
