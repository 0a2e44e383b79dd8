/*
 * List row of a speaker scheme with its store name and its bound device id and name.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class AudioSchemeListVO {

    private Long id;
    private String schemeName;
    private String storeName;
    private Long deviceId;
    private String deviceName;
}
