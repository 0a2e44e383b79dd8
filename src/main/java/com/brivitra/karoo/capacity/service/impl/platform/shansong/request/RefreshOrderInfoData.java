/*
 * Pairs two order-number strings. @Data supplies their accessors, equality and toString.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

@Data
public class RefreshOrderInfoData {
    /**
     * 闪送订单号
     */
    private String issOrderNo;
    /**
     * 第三方订单号
     */
    private String thirdOrderNo;
}
