/*
 * Carries the sender's address, name, mobile and coordinates. The coordinates are stored as
 * strings, not numbers.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

@Data
public class Sender {
    private String fromAddress;
    private String fromSenderName;
    private String fromLatitude;
    private String fromLongitude;
    private String fromMobile;
}
