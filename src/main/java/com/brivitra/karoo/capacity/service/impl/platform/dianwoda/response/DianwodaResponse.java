/*
 * Holds the top-level code and message, a finer sub_code and sub_message, and the data payload
 * left unparsed as a string.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import lombok.Data;

/**
 * 点我达开放平台统一回包，data 为业务数据 JSON
 */
@Data
public class DianwodaResponse<T extends DianwodaResponse> {

    private String code;

    private String message;

    private String sub_code;

    private String sub_message;

    private String data;
}
