/*
 * Rider position as strings: latitude, longitude, altitude and a UTC value.
 */
package com.brivitra.karoo.takeaway.qimen.impl.request;

import lombok.Data;

/**
 * 饿百骑手位置
 */
@Data
public class LocationReqDto {

    private String latitude;
    private String longitude;
    private String altitude;
    private String UTC;
}
