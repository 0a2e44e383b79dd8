/*
 * Cancel response whose result is read into CancelOrderVo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.CancelOrderVo;

public class CancelOrderResponse extends DaDaResponse<CancelOrderVo> {
}
