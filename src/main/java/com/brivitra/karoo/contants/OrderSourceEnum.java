/*
 * Lists where an order came from, as a label and an Integer from 1 to 3, and resolves a value back
 * to its constant.
 */
package com.brivitra.karoo.contants;

public enum OrderSourceEnum {
    API("外卖平台api", 1),
    GRASP_ORDER("熊猫抓单", 2),
    GRASP_CLOUD("云助手", 3);

    public final String name;
    public final Integer value;
    /**
     * value must not be null, since equals is called on it; an unmatched value such as 4 returns
     * null.
     */
    public static OrderSourceEnum getByValue(Integer value) {

        for (OrderSourceEnum anEnum : OrderSourceEnum.values()) {
            Integer enumValue = anEnum.value;
            if (value.equals(enumValue)) {
                return anEnum;
            }
        }
        return null;
    }

    OrderSourceEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

}
