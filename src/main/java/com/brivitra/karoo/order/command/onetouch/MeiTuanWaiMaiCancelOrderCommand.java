/*
 * Carries an order-cancel request on top of the shared platform base command, with the
 * cancellation details left as one unparsed JSON string in orderCancel.
 */
package com.brivitra.karoo.order.command.onetouch;

import lombok.Data;

@Data
public class MeiTuanWaiMaiCancelOrderCommand extends PlatformBaseCommand {

    /**
     * 平台级开发者id
     */
    private Integer developerId;

    /**
     * 门店下平台上的唯一标识
     */
    private String ePoiId;

    /**
     * 签名
     */
    private String sign;

    /**
     * 取消订单json
     */
    private String orderCancel;
}
