/*
 * Carries one city's name and code, with field names kept in snake_case.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import lombok.Data;

@Data
public class DianwodaCityDataResponse extends DianwodaResponse<DianwodaResponse>{
    private String city_name;
    private String city_code;
}
