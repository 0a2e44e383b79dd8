/*
 * Identifies order-source platforms by a numeric value plus an orderSource sub-code. getByValue
 * resolves a stored value to its constant.
 */
package com.brivitra.karoo.contants;

public enum  DeliveryDemandPlatformEnum {

    /**
     * value alone is not unique: the first two constants share value 1 and differ only in
     * orderSource.
     */
    MEITUAN_WAIMAI_API(1L,1L,"美团外卖"),
    MEITUAN_WAIMAI_SPIDER(1L,2L,"美团外卖"),
    ELE_WAIMAI_API(2L,1L,"饿了么外卖"),
    EBAI_WAIMAI(3L,1L,"饿百"),
    OPEN_WAIMAI(4L,1L,"外卖平台"),
    ;

    public final Long value;

    public final Long orderSource;

    public final String name;

    /**
     * Returns the first declared match, so getByValue(1L) always gives MEITUAN_WAIMAI_API and
     * never MEITUAN_WAIMAI_SPIDER. Null or unknown values return null.
     */
    public static DeliveryDemandPlatformEnum getByValue(Long value) {
        DeliveryDemandPlatformEnum[] values = DeliveryDemandPlatformEnum.values();
        for (DeliveryDemandPlatformEnum val : values) {
            if(val.value.equals(value)){
                return val;
            }
        }
        return null;
    }

    DeliveryDemandPlatformEnum(final Long value, final Long orderSource, final String name) {
        this.value = value;
        this.orderSource = orderSource;
        this.name = name;
    }
}
