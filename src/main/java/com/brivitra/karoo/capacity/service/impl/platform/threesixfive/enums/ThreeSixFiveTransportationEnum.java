/*
 * Vehicle choices as string codes with display names. OTHER, meaning no limit, is "0" and CAR is
 * "1". getValue() gives the code text, getName() the label.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.enums;

/**
 * 365 交通工具
 */
public enum ThreeSixFiveTransportationEnum {
    OTHER("不限", "0"),
    CAR("汽车", "1");

    private final String name;
    private final String value;

    ThreeSixFiveTransportationEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
