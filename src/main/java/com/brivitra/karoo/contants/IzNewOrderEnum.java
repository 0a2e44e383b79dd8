/*
 * Flags new orders with a label and an Integer, and resolves a stored Integer back to its
 * constant.
 */
package com.brivitra.karoo.contants;

/**
 * 是否有新订单的标识
 */
public enum IzNewOrderEnum {
    YES("是", 1),
    NO("否", 0);

    public final String name;
    public final Integer value;

    /**
     * Calls equals on each constant's value, so a null or unknown argument returns null instead of
     * throwing.
     */
    public static IzNewOrderEnum getByValue(Integer value) {
        for (IzNewOrderEnum deviceStatusEnum : values()) {
            if (deviceStatusEnum.value.equals(value)) {
                return deviceStatusEnum;
            }
        }
        return null;
    }

    IzNewOrderEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
