/*
 * Wraps a developer id, a timestamp, a version that defaults to 1.0, and the biz payload string.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.request;

import lombok.Data;

/**
 * 开发者公共参数，业务参数以 JSON 放在 biz 中
 */
@Data
public class CommonRequest {
    private String developerId;
    private Long timestamp;
    private String version = "1.0";
    private String biz;

    public CommonRequest(String developerId) {
        this.developerId = developerId;
        // Stamps the time in seconds when the object is built, so a request built long before it
        // is sent carries an old timestamp.
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
