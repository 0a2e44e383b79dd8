/*
 * One entry of a city list, with capitalized CityName and CountyName fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

@Data
public class CityList {

    private String CityName;

    private String CountyName;
}
