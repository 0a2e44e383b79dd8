/*
 * User-binding form: mobile, validation code, city and county names, and registration IP. cityName
 * is the only camelCase field.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.request;

import lombok.Data;

@Data
public class BindUserSubmitRequest {

    private String user_mobile;

    private String validate_code;

    private String cityName;

    private String county_name;

    private String reg_ip;
}
