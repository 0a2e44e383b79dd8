/*
 * Lists store review statuses, each pairing a display name with the numeric status that lookups
 * match on.
 */
package com.brivitra.karoo.contants;

/**
 * @description 运力门店状态
 **/
public enum CapacityCommonStoreStatusEnum {
    /**
     * 正在审核中
     */
    CREATING("审核中", 0),
    /**
     * 审核通过
     */
    SUCCESS("已通过", 1),
    /**
     * 审核拒绝
     */
    FAIL("已拒绝", 2),
    /**
     * 修改失败
     */
    UPDATE_FAIL("修改失败", 3);

    public final String name;
    public final Integer status;

    CapacityCommonStoreStatusEnum(String name, Integer status) {
        this.name = name;
        this.status = status;
    }

    /**
     * Returns the constant whose status equals the argument, e.g. of(2) gives FAIL; an unknown or
     * null status yields null rather than throwing.
     */
    public static CapacityCommonStoreStatusEnum of(Integer status) {
        for (CapacityCommonStoreStatusEnum statusEnum : values()) {
            if (statusEnum.status.equals(status)) {
                return statusEnum;
            }
        }
        return null;
    }


}
