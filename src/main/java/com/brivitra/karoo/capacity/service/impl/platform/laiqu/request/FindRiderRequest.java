package com.brivitra.karoo.capacity.service.impl.platform.laiqu.request;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 配送员位置
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FindRiderRequest extends BaseRequest {
    /** 来趣订单 id */
    private String id;
}
