/*
 * Combines an order price quote, inherited from the SDK price response, with the available product
 * list in one object.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniao.response;

import com.fshows.sdk.ele.api.response.ElemeQueryAvailableProductListResponse;
import com.fshows.sdk.ele.api.response.ElemeQueryOrderPriceResponse;
import lombok.Data;

/**
 * <p>
 * 订单估价信息
 * </p>
 *
 */
@Data
public class ElemeValuationInfoResponse extends ElemeQueryOrderPriceResponse {

	/**
	 * Product list result stored beside the inherited price fields and null until set.
	 */
	private ElemeQueryAvailableProductListResponse productInfo;

}
