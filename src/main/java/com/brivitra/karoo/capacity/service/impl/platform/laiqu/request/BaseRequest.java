/*
 * Holds the token string that every request subclass inherits.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.request;

import lombok.Data;

/**
 * 来趣请求：带应用 token
 */
@Data
public class BaseRequest {
    private String token;
}
