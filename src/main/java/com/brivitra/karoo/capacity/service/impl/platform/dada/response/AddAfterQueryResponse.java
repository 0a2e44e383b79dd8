/*
 * Response for the add-after-query call; its result stays an untyped Object.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

public class AddAfterQueryResponse extends DaDaResponse<Object> {
}
