/*
 * Courier reply with name, mobile and current position, plus the trail of positions recorded
 * during delivery. The list is null when the reply has no trail.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

@Data
public class CourierResponse {

    private String name;

    private String mobile;

    private String latitude;

    private String longitude;

    private java.util.List<DeliveryProcessTrail> deliveryProcessTrail;
}
