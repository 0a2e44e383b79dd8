/*
 * Fee query response; result is read into QueryOrderValuationVo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.QueryOrderValuationVo;

public class QueryDeliverFeeResponse extends DaDaResponse<QueryOrderValuationVo> {
}
