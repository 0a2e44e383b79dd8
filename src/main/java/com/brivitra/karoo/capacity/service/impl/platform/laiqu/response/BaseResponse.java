/*
 * Holds an integer result code and a message text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.response;

import lombok.Data;

/**
 * 来趣响应
 */
@Data
public class BaseResponse {
    private Integer code;
    private String msg;
}
