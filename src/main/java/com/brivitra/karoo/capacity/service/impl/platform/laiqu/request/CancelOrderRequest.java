package com.brivitra.karoo.capacity.service.impl.platform.laiqu.request;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 订单取消
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CancelOrderRequest extends BaseRequest {
    /** 来趣订单 id */
    private String id;
}
