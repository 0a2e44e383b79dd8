/*
 * Gives every request subclass an app key, a Long timestamp and a version string.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.request;

import lombok.Data;

/**
 * 系统参数：每个请求都带
 */
@Data
public abstract class AbstractRequest {
    private String appkey;
    private Long timestamp;
    private String version;
}
