/*
 * Registration reply: a status code, a message, and a nested data object that carries the assigned
 * epid.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp.model;

import lombok.Data;

/**
 * 熊猫抓单注册响应
 */
@Data
public class PandaRegisterResponse {

    private Integer status;
    private String msg;
    private EpidData data;

    @Data
    public static class EpidData {
        private String epid;
    }
}
