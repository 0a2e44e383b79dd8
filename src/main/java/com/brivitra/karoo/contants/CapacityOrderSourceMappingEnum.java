/*
 * Gives the platform code to use when an order from a given source platform goes to a given
 * capacity provider. Each source and provider pair occurs once, so of() has at most one match. The
 * same platformCode can recur across providers, e.g. 2 for MEITUAN_TO_FENGNIAO and
 * FENGNIAO_TO_SHUNFENG, so a code is meaningful only with its provider.
 */
package com.brivitra.karoo.contants;

public enum CapacityOrderSourceMappingEnum {

    MEITUAN_TO_MEITUAN(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API, CapacityTypeEnum.MEITUAN, "101"),
    ELE_TO_MEITUAN(DeliveryDemandPlatformEnum.ELE_WAIMAI_API, CapacityTypeEnum.MEITUAN, "102"),
    MEITUAN_TO_FENGNIAO(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API, CapacityTypeEnum.ELE, "2"),
    FENGNIAO_TO_FENGNIAO(DeliveryDemandPlatformEnum.ELE_WAIMAI_API, CapacityTypeEnum.ELE, "6"),
    EBAI_TO_FENGNIAO(DeliveryDemandPlatformEnum.EBAI_WAIMAI, CapacityTypeEnum.ELE, "8"),
    MEITUAN_TO_SHUNFENG(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API, CapacityTypeEnum.SHUNFENG, "1"),
    FENGNIAO_TO_SHUNFENG(DeliveryDemandPlatformEnum.ELE_WAIMAI_API, CapacityTypeEnum.SHUNFENG, "2");

    public CapacityTypeEnum capacityTypeEnum;
    public DeliveryDemandPlatformEnum deliveryDemandPlatformEnum;
    public String platformCode;

    /**
     * Takes the source platform first and the provider second, the reverse of the field order.
     */
    private CapacityOrderSourceMappingEnum(DeliveryDemandPlatformEnum deliveryDemandPlatformEnum, CapacityTypeEnum capacityTypeEnum, String platformCode) {
        this.capacityTypeEnum = capacityTypeEnum;
        this.deliveryDemandPlatformEnum = deliveryDemandPlatformEnum;
        this.platformCode = platformCode;
    }

    /**
     * Returns null for a pair not listed, such as EBAI_WAIMAI with MEITUAN, or for null arguments.
     */
    public static CapacityOrderSourceMappingEnum of(DeliveryDemandPlatformEnum deliveryDemandPlatformEnum, CapacityTypeEnum capacityTypeEnum) {
        for (CapacityOrderSourceMappingEnum capacityOrderSourceSpecialMappingEnum : values()) {
            if (capacityOrderSourceSpecialMappingEnum.capacityTypeEnum.equals(capacityTypeEnum) && capacityOrderSourceSpecialMappingEnum.deliveryDemandPlatformEnum.equals(deliveryDemandPlatformEnum)){
                return capacityOrderSourceSpecialMappingEnum;
            }
        }
        return null;
    }

}
