/*
 * Holds the integer code and message that every reply shares.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 平台响应：code 为 0 表示成功
 */
@Data
public abstract class AbstractResponse {
    private Integer code;
    private String message;

    /**
     * A missing code counts as failure, and the code is unboxed only after the null check, so a
     * null code cannot throw.
     */
    public boolean successIs() {
        return code != null && code == 0;
    }

    /**
     * Returns message under the name msg, and fastjson leaves it out when serializing, so no
     * second key is written.
     */
    @JSONField(serialize = false)
    public String getMsg() {
        return message;
    }
}
