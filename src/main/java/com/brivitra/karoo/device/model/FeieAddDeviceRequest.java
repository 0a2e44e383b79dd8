/*
 * Adds a single printer-content string to the base request, with Lombok-generated accessors.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class FeieAddDeviceRequest extends FeieBaseRequest {

    private String printerContent;
}
