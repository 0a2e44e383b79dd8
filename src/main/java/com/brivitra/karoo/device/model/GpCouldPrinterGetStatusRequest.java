/*
 * Extends the base request with a single device identifier; Lombok's generated equality ignores
 * the inherited fields.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class GpCouldPrinterGetStatusRequest extends GpBaseCouldPrinterRequest {

    private String deviceID;

}
