/*
 * Pairs an order source platform and a capacity type with the platform code used for that
 * combination. of() scans the constants in declaration order and returns the first one whose
 * platform and capacity type both match, or null when the pair is not listed.
 */
package com.brivitra.karoo.contants;

/**
 * 运力服务类型特殊映射
 */
public enum CapacityOrderSourceSpecialMappingEnum {
    /**
     * Each platform and capacity pair appears only once, so at most one constant can match. The
     * code itself may repeat: "6" and "手发单" each serve two pairs.
     */
    MEITUAN_TO_MEITUAN(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API, CapacityTypeEnum.MEITUAN, "101"),
    ELE_TO_MEITUAN(DeliveryDemandPlatformEnum.ELE_WAIMAI_API, CapacityTypeEnum.MEITUAN, "手发单"),
    MEITUAN_TO_FENGNIAO(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API, CapacityTypeEnum.ELE, "6"),
    FENGNIAO_TO_FENGNIAO(DeliveryDemandPlatformEnum.ELE_WAIMAI_API, CapacityTypeEnum.ELE, "6"),
    EBAI_TO_FENGNIAO(DeliveryDemandPlatformEnum.EBAI_WAIMAI, CapacityTypeEnum.ELE, "8"),
    MEITUAN_TO_SHUNFENG(DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API, CapacityTypeEnum.SHUNFENG, "手发单"),
    FENGNIAO_TO_SHUNFENG(DeliveryDemandPlatformEnum.ELE_WAIMAI_API, CapacityTypeEnum.SHUNFENG, "2"),
    ;


    CapacityOrderSourceSpecialMappingEnum(DeliveryDemandPlatformEnum deliveryDemandPlatformEnum,
                                          CapacityTypeEnum capacityTypeEnum, String platformCode) {
        this.capacityTypeEnum = capacityTypeEnum;
        this.deliveryDemandPlatformEnum = deliveryDemandPlatformEnum;
        this.platformCode = platformCode;
    }

    public CapacityTypeEnum capacityTypeEnum;
    public DeliveryDemandPlatformEnum deliveryDemandPlatformEnum;
    /**
     * 平台编号
     */
    public String platformCode;

    static public CapacityOrderSourceSpecialMappingEnum of(DeliveryDemandPlatformEnum deliveryDemandPlatformEnum, CapacityTypeEnum capacityTypeEnum) {
        for (CapacityOrderSourceSpecialMappingEnum capacityOrderSourceSpecialMappingEnum : CapacityOrderSourceSpecialMappingEnum.values()) {
            // Both equals calls run on the constant's own fields, so a null argument fails to
            // match instead of throwing.
            if (capacityOrderSourceSpecialMappingEnum.capacityTypeEnum.equals(capacityTypeEnum) && capacityOrderSourceSpecialMappingEnum.deliveryDemandPlatformEnum.equals(deliveryDemandPlatformEnum)) {
                return capacityOrderSourceSpecialMappingEnum;
            }
        }
        return null;
    }

}
