/*
 * Broadcast kinds for cloud speakers with codes 1 to 8. Each name is the spoken template:
 * AudioBroadcastCommand.speech replaces every {} with its text, or speaks the template unchanged
 * when the text is null or empty.
 */
package com.brivitra.karoo.contants;

/**
 * 语音播报类型, name为播报内容({}替换为订单号等文字)
 */
public enum AudioBroadcastTypeEnum {
    NEW_ORDER("您有新的订单{}，请及时处理", 1),
    AUTOMATIC_RECEIVE_ORDER("系统已自动接单{}", 2),
    RIDER_RECEIVE_ORDER("骑手已接单{}", 3),
    NONE_RECEIVE_ORDER("订单{}长时间无人接单", 4),
    CANCEL_BY_RIDER("骑手取消了订单{}", 5),
    CANCEL_BY_CONSUME("顾客取消了订单{}", 6),
    TRANSFER_ORDER("订单{}已转单", 7),
    CANCEL_BY_AUTOMATIC("订单{}已被系统自动取消", 8);

    public final String name;
    public final Integer value;

    AudioBroadcastTypeEnum(String name, Integer value) {
        this.name = name;
        this.value = value;
    }
}
