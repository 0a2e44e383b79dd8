/*
 * Shop update response with an untyped Object result.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

public class UpdateShopResponse extends DaDaResponse<Object> {
}
