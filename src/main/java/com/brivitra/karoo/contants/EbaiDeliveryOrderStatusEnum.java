package com.brivitra.karoo.contants;

/**
 * 饿百配送单状态
 *     无配送状态=0
 *     待请求配送=1
 *     生成运单=2
 *     请求配送=3
 *     等待分配骑士=4
 *     骑士接单=7
 *     骑士取餐=8
 *     配送取消=15
 *     配送完成=16
 *     配送异常=17
 *     自行配送=18
 *     不再配送=19
 *     配送拒单=20
 *     骑士到店=21
 */
public enum EbaiDeliveryOrderStatusEnum {

    /**
     * 饿百推送的状态
     */
    NONE("无配送状态",0),
    /**
     * Codes are not contiguous: 5, 6 and 9 to 14 are unused, so never index by code.
     */
    WAIT_SEND("待请求配送",1),
    CREATE("生成运单",2),
    REQUEST("请求配送",3),
    WAIT_RIDER("等待分配骑士",4),
    RECEIVE("骑士接单",7),
    TAKE_MEAL("骑士取餐",8),
    CANCEL("配送取消",15),
    SUCCESS("配送完成",16),
    EXCEPTION("配送异常",17),
    SELF("自行配送",18),
    NO_AGAIN("不再配送",19),
    REFUSE("配送拒单",20),
    ARRIVE_STORE("骑士到店",21),
    ;

    public final String name;
    public final Integer value;

    EbaiDeliveryOrderStatusEnum(final String name, final Integer value) {
        this.name = name;
        this.value = value;
    }
}
