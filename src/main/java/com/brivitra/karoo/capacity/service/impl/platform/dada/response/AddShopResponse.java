/*
 * Shop creation response whose result is read into AddShopResVo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

import com.brivitra.karoo.capacity.service.impl.platform.dada.vo.AddShopResVo;

public class AddShopResponse extends DaDaResponse<AddShopResVo> {
}
