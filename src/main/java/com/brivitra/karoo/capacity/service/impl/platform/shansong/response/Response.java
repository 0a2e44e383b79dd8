/*
 * Common reply: status code, message and a data payload typed Object, which callers convert to the
 * specific reply type.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.response;

import lombok.Data;

@Data
public class Response {

    private Integer status;

    private String msg;

    private Object data;
}
