/*
 * Lists out-of-region delivery platform types with a label and an int code: local 0, external
 * platforms 1, 2, 5 and 20.
 */
package com.brivitra.karoo.contants;

public enum LbsOutRegionTypeEnum {

    //区域外送平台类型
    REGION_LOCAL_TYPE("本地",0),
    REGION_MEITUAN_TYPE("美团",1),
    REGION_ELE_TYPE("蜂鸟",2),
    REGION_DIAOWODA_TYPE("点我达",5),
    REGION_GAODE_TYPE("高德",20),

    ;

    public final String name;
    public final int value;

    LbsOutRegionTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the same primitive code as the public field.
     */
    public int getValue() {
        return this.value;
    }
}
