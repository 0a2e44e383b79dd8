/*
 * Pairs each constant with a display label and an integer code, 0 or 1, matching the appointType
 * codes documented in OrderCalculateData.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.constants;

public enum ShanSongIsAppointTypeEnum {
    APPOINTED("立即单",0),
    UN_APPOINTED("预约单",1);

    public final String name;
    public final Integer value;
    ShanSongIsAppointTypeEnum(String name,Integer value){
        this.name = name;
        this.value = value;
    }
}
