/*
 * Data holder for one device entry: a string ID, a string outtime and three boxed Integer fields.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class GpDeviceListResponse {

    private String deviceID;

    private Integer online;

    private Integer status;

    private String outtime;

    private Integer printnum;
}
