/*
 * Device counts per state: online, offline and exception.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class DeviceStatusCountVO {

    private Integer online;
    private Integer offline;
    private Integer exception;
}
