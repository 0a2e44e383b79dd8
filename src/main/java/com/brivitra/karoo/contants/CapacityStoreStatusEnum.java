/*
 * Maps a delivery platform's raw store-status code to one shared CapacityCommonStoreStatusEnum
 * value, so store-creation results from different platforms can be handled alike. Each constant
 * holds three things: a platform, the status string that platform reports, and the common status
 * it maps to. of() does the reverse lookup from a reported string and its platform.
 */
package com.brivitra.karoo.contants;

/**
 * 运力平台状态 - 公共运力状态 的枚举类
 */
public enum CapacityStoreStatusEnum {

    WAIT(CapacityTypeEnum.MEITUAN,"0",CapacityCommonStoreStatusEnum.CREATING),
    REJECT(CapacityTypeEnum.MEITUAN,"10",CapacityCommonStoreStatusEnum.FAIL),
    PASS(CapacityTypeEnum.MEITUAN,"20",CapacityCommonStoreStatusEnum.CREATING),
    SUCCESS(CapacityTypeEnum.MEITUAN,"30",CapacityCommonStoreStatusEnum.CREATING),
    CAN_PLACE(CapacityTypeEnum.MEITUAN,"40",CapacityCommonStoreStatusEnum.SUCCESS),
    UPDATE_FAIL(CapacityTypeEnum.MEITUAN,"50",CapacityCommonStoreStatusEnum.FAIL),
    UPDATE_SUCCESS(CapacityTypeEnum.MEITUAN,"60",CapacityCommonStoreStatusEnum.SUCCESS),

    DWA_SHOP_AUDIT_SUCCESS(CapacityTypeEnum.DIANWODA,"1",CapacityCommonStoreStatusEnum.SUCCESS),
    DWA_SHOP_AUDIT_FAIL(CapacityTypeEnum.DIANWODA,"2",CapacityCommonStoreStatusEnum.FAIL),

    /**
     * Status strings repeat across platforms. For example, "10" is REJECT for MEITUAN but
     * FENGNIAOKA_AUDITING for FENGNIAO_KA, so a code is unique only together with its platform.
     */
    FENGNIAOKA_AUDITING(CapacityTypeEnum.FENGNIAO_KA,"10",CapacityCommonStoreStatusEnum.CREATING),
    FENGNIAOKA_SUCCESS(CapacityTypeEnum.FENGNIAO_KA,"20",CapacityCommonStoreStatusEnum.SUCCESS),
    FENGNIAOKA_FAIL(CapacityTypeEnum.FENGNIAO_KA,"30",CapacityCommonStoreStatusEnum.FAIL),
    FENGNIAOKA_FROZEN(CapacityTypeEnum.FENGNIAO_KA,"40",CapacityCommonStoreStatusEnum.FAIL),
    FENGNIAOKA_OFF_THE_SHELF(CapacityTypeEnum.FENGNIAO_KA,"50",CapacityCommonStoreStatusEnum.FAIL),

    ;

    public final CapacityTypeEnum capacityTypeEnum;

    public final String capacityStoreStatus;

    public final CapacityCommonStoreStatusEnum commonStoreStatusEnum;

    private CapacityStoreStatusEnum(final CapacityTypeEnum capacityTypeEnum, final String capacityStoreStatus, final CapacityCommonStoreStatusEnum commonStoreStatusEnum) {
        this.capacityTypeEnum = capacityTypeEnum;
        this.capacityStoreStatus = capacityStoreStatus;
        this.commonStoreStatusEnum = commonStoreStatusEnum;
    }

    /**
     * Scans every constant and needs both the string and the platform to match. For example,
     * of("20", FENGNIAO_KA) gives FENGNIAOKA_SUCCESS, not PASS. Returns null when nothing matches,
     * including for a null status or platform, so callers must check for null.
     */
    public static CapacityStoreStatusEnum of(String status,CapacityTypeEnum capacityTypeEnum){
        for (CapacityStoreStatusEnum value : CapacityStoreStatusEnum.values()) {
            if(value.capacityStoreStatus.equals(status) && value.capacityTypeEnum.equals(capacityTypeEnum)){
                return value;
            }
        }
        return null;
    }
}
