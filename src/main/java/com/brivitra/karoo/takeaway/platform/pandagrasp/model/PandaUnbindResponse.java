/*
 * Unbind reply with a status code and a message.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp.model;

import lombok.Data;

/**
 * 熊猫抓单解绑响应
 */
@Data
public class PandaUnbindResponse {

    private Integer status;
    private String msg;
}
