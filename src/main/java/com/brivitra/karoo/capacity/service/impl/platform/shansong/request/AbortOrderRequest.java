/*
 * Adds no fields, so an abort call sends exactly the common open-platform form parameters.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

public class AbortOrderRequest extends OpenApiRequest {
}
