package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import lombok.Data;

/**
 * 取消订单响应
 */
@Data
public class FengNiaoKACancelOrderResponse extends FengNiaoKAResponse {
}
