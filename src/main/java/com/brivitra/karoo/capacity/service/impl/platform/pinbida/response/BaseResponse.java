/*
 * Common reply with a numeric code and a message text. The code stays null when the reply omits
 * it.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.response;

import lombok.Data;

/**
 * 拼必达响应
 */
@Data
public class BaseResponse {
    private Integer code;
    private String msg;
}
