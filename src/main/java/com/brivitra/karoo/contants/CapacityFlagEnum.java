/*
 * Distinguishes platform capacity, flag 1, from own capacity, flag 2.
 */
package com.brivitra.karoo.contants;

import java.util.Objects;

/**
 * 运力类型
 */
public enum CapacityFlagEnum {
    /**
     * 平台运力
     */
    PLATFROM("平台", 1),

    /**
     * 自运力
     */
    OWN("自运力", 2);

    public String explain;

    public Integer flag;

    CapacityFlagEnum(String explain, Integer flag) {
        this.explain = explain;
        this.flag = flag;
    }

    /**
     * Uses Objects.equals, so a null or unknown flag returns null instead of throwing; of(2) gives
     * OWN.
     */
    public static CapacityFlagEnum of(Integer flag) {
        for (CapacityFlagEnum flagEnum : values()) {
            if (Objects.equals(flagEnum.flag, flag)) {
                return flagEnum;
            }
        }
        return null;
    }
}
