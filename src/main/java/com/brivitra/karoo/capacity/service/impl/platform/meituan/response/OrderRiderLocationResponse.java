/*
 * Adds data typed as OrderRiderLocationVo to the shared code, message and success test.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.response;

import com.brivitra.karoo.capacity.service.impl.platform.meituan.vo.OrderRiderLocationVo;
import lombok.Data;

/**
 * 骑手位置响应
 */
@Data
public class OrderRiderLocationResponse extends AbstractResponse {
    private OrderRiderLocationVo data;
}
