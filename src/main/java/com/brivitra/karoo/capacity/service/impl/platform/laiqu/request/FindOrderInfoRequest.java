package com.brivitra.karoo.capacity.service.impl.platform.laiqu.request;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 订单详情
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FindOrderInfoRequest extends BaseRequest {
    /** 来趣订单 id */
    private String id;
}
