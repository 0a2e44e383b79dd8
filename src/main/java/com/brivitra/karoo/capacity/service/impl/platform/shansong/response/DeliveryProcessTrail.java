/*
 * One trail point: latitude, longitude and its time, each kept as text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

@Data
public class DeliveryProcessTrail {

    private String latitude;

    private String longitude;

    private String datetime;
}
