/*
 * Administrative region levels with codes 1 to 3 in declaration order, from province down to
 * county.
 */
package com.brivitra.karoo.contants;

/**
 * 行政区域级别
 */
public enum LbsRegionLevelEnum {
    LBS_REGION_LEVEL_PROVINCE_TYPE("省", 1),
    LBS_REGION_LEVEL_CITY_TYPE("市", 2),
    LBS_REGION_LEVEL_AREA_TYPE("区县", 3);

    public final String name;
    public final Integer value;

    LbsRegionLevelEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
