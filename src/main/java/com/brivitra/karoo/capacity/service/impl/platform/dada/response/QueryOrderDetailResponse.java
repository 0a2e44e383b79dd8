/*
 * Order detail response; result is read into OrderDetailVo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.OrderDetailVo;

public class QueryOrderDetailResponse extends DaDaResponse<OrderDetailVo> {
}
