/*
 * Notification codes sent to third parties, 10 to 14: done, cancelled, delivered, rider transfer
 * and in delivery.
 */
package com.brivitra.karoo.contants;

public enum ThirdNotifyEnum {

    //已完成订单
    DONE(10),
    //取消订单
    CANCEL(11),
    //已配送订单
    DELIVERY(12),
    //骑手转单
    RIDERTRANSFER(13),
    IN_DELIVERY(14);
    public final Integer code;
    ThirdNotifyEnum(Integer code){this.code = code;}
}
