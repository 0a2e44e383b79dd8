/*
 * Balance response; result is read into BalanceQueryVo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.BalanceQueryVo;

public class BalanceQueryResponse extends DaDaResponse<BalanceQueryVo> {
}
