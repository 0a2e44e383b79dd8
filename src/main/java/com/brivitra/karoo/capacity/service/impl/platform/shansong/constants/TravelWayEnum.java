/*
 * Pairs each travel way with a label and an integer code, 0, 2 or 8, matching the travelWay codes
 * documented in OrderCalculateData.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.constants;

public enum  TravelWayEnum {
    UN_APPOINT("为制定", 0),
    MOTO("摩托", 2),
    CAR("汽车", 8);

    public final String type;
    public final Integer value;
    TravelWayEnum(String type, Integer value){
        this.type = type;
        this.value = value;
    }
}
