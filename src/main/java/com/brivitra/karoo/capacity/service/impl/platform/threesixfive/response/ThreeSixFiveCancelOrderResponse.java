/*
 * Holds the 365 cancel-order reply, which adds no fields to ThreeSixFiveResponse.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;

@Data
public class ThreeSixFiveCancelOrderResponse extends ThreeSixFiveResponse {
}
