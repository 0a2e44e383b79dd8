/*
 * Maps each ordering source to the integer code held in its public value field.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.constants;

public enum OrderingSourceTypeEnum {
    SHAN_SONG(1),
    ELEME_WAIMAI(3),
    MEITUAN_WAIMAI(4);
    public final Integer value;
    OrderingSourceTypeEnum(Integer value){this.value = value;}
}
