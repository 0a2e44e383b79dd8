/*
 * Lists delivery order states with a label and an Integer code that rises as the rider progresses:
 * 0 sent, 10 confirmed, 15, 20, 40 delivered, 100 cancelled.
 */
package com.brivitra.karoo.contants;

/**美团配送状态
 */
public enum MeiTuanWaiMaiLogisticsStatusEnum {
    TO_SEND("配送单发往配送", 0),
    CONFIRM("配送单已确认", 10),
    ARRIVE_STORE("骑手已到店", 15),
    TAKED_MEAL("骑手已取餐", 20),
    SERVICE("骑手已送达", 40),
    CANCEL("配送单已取消", 100);


    public final String name;
    public final Integer value;

    MeiTuanWaiMaiLogisticsStatusEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
