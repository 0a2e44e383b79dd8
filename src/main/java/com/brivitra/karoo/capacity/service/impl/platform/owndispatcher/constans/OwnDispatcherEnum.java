/*
 * Order states of the own dispatcher platform, each carrying its string code in value, from "0"
 * for ACCEPTED to "4" for CANCEL.
 */
package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.constans;

/**
 * 私有化骑手平台订单状态
 */
public enum OwnDispatcherEnum {
    ACCEPTED("0"),
    WAIT_TO_SHOP("1"),
    GETED("2"),
    SUCCESS("3"),
    CANCEL("4");

    public final String value;

    OwnDispatcherEnum(String value) {
        this.value = value;
    }
}
