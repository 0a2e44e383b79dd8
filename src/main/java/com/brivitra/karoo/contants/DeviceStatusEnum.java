/*
 * Device state codes: DEFAULT at -1, then online 0, offline 1 and exception 2. getByValue does the
 * reverse lookup.
 */
package com.brivitra.karoo.contants;

public enum DeviceStatusEnum {

    DEFAULT("默认",-1),
    ON_LINE("在线",0),
    OFF_LINE("离线",1),
    EXCEPTION("异常",2),
    ;

    public final String name;
    public final Integer value;

    /**
     * Compares each constant's own value with equals, so a null or unlisted code returns null
     * rather than DEFAULT.
     */
    public static DeviceStatusEnum getByValue(Integer value) {
        DeviceStatusEnum[] values = DeviceStatusEnum.values();
        for (DeviceStatusEnum deviceStatusEnum : values) {
            if(deviceStatusEnum.value.equals(value)){
                return deviceStatusEnum;
            }
        }
        return null;
    }

    DeviceStatusEnum(final String name, final Integer value) {
        this.name = name;
        this.value = value;
    }
}
