/*
 * Base data holder for three string fields that the Gp request subclasses inherit.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class GpBaseCouldPrinterRequest {

    private String reqTime;

    private String securityCode;

    private String memberCode;
}
