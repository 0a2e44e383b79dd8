/*
 * City and county names plus openid for a goods-weight lookup.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.request;

import lombok.Data;

@Data
public class GetGoodsWeightRequest {

    private String city_name;

    private String county_name;

    private String openid;
}
