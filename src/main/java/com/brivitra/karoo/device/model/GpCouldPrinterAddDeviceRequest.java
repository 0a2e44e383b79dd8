/*
 * Adds six device fields to the three string fields inherited from the base request.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class GpCouldPrinterAddDeviceRequest extends GpBaseCouldPrinterRequest {

    /**
     * Because this is the only constructor, Lombok generates no no-args one, and every field not
     * set here starts null.
     */
    public GpCouldPrinterAddDeviceRequest(String deviceID, String devName) {
        this.deviceID = deviceID;
        this.devName = devName;
    }

    private String deviceID;

    private String devName;

    private String grpID;

    private String mPhone;

    private String nPhone;

    private String cutting;

}
