/*
 * Keeps data as a plain Object, so its content arrives untyped.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

import lombok.Data;

/**
 * 爱跑腿-取消订单响应
 */
@Data
public class IPaoTuiCancelOrderResponse extends IPaoTuiResponse {
    private Object data;
}
