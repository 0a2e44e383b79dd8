/*
 * Device summary whose Lombok all-arguments constructor takes id, model, name, secret and number,
 * in that order.
 */
package com.brivitra.karoo.device.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DeviceInfoVO {

    private Long id;
    private Integer model;
    private String name;
    private String secret;
    private String number;
}
