/*
 * Lists delivery query states 0 to 4 with a label, and resolves an Integer back to its constant.
 */
package com.brivitra.karoo.contants;

/**配送查询状态
 */
public enum OrderOneTouchStatusEnum {
    /**
     * 配送状态
     * 待接单 = 0
     * 待发配送 = 1
     * 配送中 = 2
     * 已完成 = 3
     * 已取消 = 4
     */
    STATUS_0("待接单", 0),
    STATUS_1("待发配送", 1),
    STATUS_2("配送中", 2),
    STATUS_3("已完成", 3),
    STATUS_4("已取消", 4);

    public final String name;
    public final Integer value;

    /**
     * Calls equals on the argument, so value must not be null or a NullPointerException is thrown;
     * an unknown value such as 5 returns null.
     */
    public static OrderOneTouchStatusEnum getByValue(Integer value) {
        OrderOneTouchStatusEnum[] enums = OrderOneTouchStatusEnum.values();
        for (int i = 0; i < enums.length; i++) {
            Integer enumValue = enums[i].value;
            if (value.equals(enumValue)) {
                return enums[i];
            }
        }
        return null;
    }

    OrderOneTouchStatusEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

}
