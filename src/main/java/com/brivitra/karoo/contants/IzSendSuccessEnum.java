/*
 * Records the outcome of sending for delivery: 1 succeeded, 0 failed, -1 not sent yet.
 */
package com.brivitra.karoo.contants;

/**
 * 是否发配成功
 */

public enum IzSendSuccessEnum {
    NO("否",0),
    YES("是",1),
    NOT_SEND("未发",-1);

    IzSendSuccessEnum(String name,Integer value) {
        this.name=name;
        this.value=value;
    }

    public final String name;
    public final Integer value;

}
