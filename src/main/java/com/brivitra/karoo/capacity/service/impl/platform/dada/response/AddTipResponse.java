/*
 * Tip response whose result is left as an untyped Object.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

public class AddTipResponse extends DaDaResponse<Object> {
}
