package com.brivitra.karoo.contants;

/**
 * 运力店铺场景
 * 主要用于区别 平台对接运力店铺 和 (代理商)自运力店铺
 */
public enum CapacityStoreFlagEnum {
    // 平台
    PLAT("平台", 1),
    // 自运力
    OWN("自运力", 2),
    ;



    CapacityStoreFlagEnum(String name, Integer flag) {
        this.name = name;
        this.flag = flag;
    }

    public final String name;
    /**
     * Flags start at 1, whereas CapacityOwnerTypeEnum uses 0 for PLAT.
     */
    public final Integer flag;

}
