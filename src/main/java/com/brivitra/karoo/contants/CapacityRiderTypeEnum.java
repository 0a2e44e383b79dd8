/*
 * Rider vehicle types for a capacity, each with a display name: electric bike or motorcycle is
 * type 0 and car is type 1.
 */
package com.brivitra.karoo.contants;

/**
 * 运力的骑手 类型
 */
public enum CapacityRiderTypeEnum {
    //电动车/摩托车
    ELECTROCAR_OR_MOTORBIKE("电动车/摩托车",0),

    //汽车
    CAR("汽车",1),
    ;



    CapacityRiderTypeEnum(String name, Integer type) {
        this.name = name;
        this.type = type;
    }

    public String name;
    public Integer type;

}
