/*
 * Lists business types of the delivery platform with a label and an Integer id; ids are sparse (1,
 * 2, 3, 5, 7, 8, 16), so ordinal() does not match them.
 */
package com.brivitra.karoo.contants;

/**
 * 美团外卖业务类型
 */
public enum MeiTuanWaiMaiBusinessIdEnum {
    GROUP_BUYING("团购", 1),
    TAKE_OUT("外卖", 2),
    FLASH("闪惠", 3),
    PAY("支付", 5),
    RESERVE("预定", 7),
    OMNICHANNEL_MEMBERS("全渠道会员", 8),
    TAKE_OUT_NON_ORDER("外卖(非接单)", 16);

    public final String name;
    public final Integer value;

    MeiTuanWaiMaiBusinessIdEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
