/*
 * Lists platform order states with a label and an Integer: 1 submitted through 8 completed, then 9
 * cancelled; 3, 5 and 7 are unused.
 */
package com.brivitra.karoo.contants;

/**美团外卖的订单状态
 */
public enum MeiTuanWaiMaiOrderStatusEnum {
    SUBMIT("用户已提交订单", 1),
    PUSHED("可推送到App方平台也可推送到商家", 2),
    CONFIRM("商家已确认", 4),
    DELIVERY("已配送", 6),
    SUCCESS("已完成", 8),
    CANCEL("已取消", 9);


    public final String name;
    public final Integer value;

    MeiTuanWaiMaiOrderStatusEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
