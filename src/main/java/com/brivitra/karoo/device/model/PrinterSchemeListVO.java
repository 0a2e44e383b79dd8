/*
 * List row of a printer scheme with its store and device names.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class PrinterSchemeListVO {

    private Long id;
    private String schemeName;
    private String storeName;
    private String deviceName;
}
