package com.brivitra.karoo.capacity.service.impl.platform.laiqu.response;

/**
 * 订单取消响应
 */
public class CancelOrderResponse extends BaseResponse {
}
