/*
 * Each 365 request gives its endpoint path, its flattened parameter string and the response class
 * to decode into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveResponse;

public interface ThreeSixFiveRequest<T extends ThreeSixFiveResponse> {

    String getApiMethodName();

    String getBusinessParam();

    Class<T> getResponseClass();
}
