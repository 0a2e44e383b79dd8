/*
 * Base for requests that carry a token, which the constructor copies from the capacity parameters.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.request;

import com.brivitra.karoo.capacity.service.impl.platform.pinbida.PinBiDaIsv;
import lombok.Data;

/**
 * 拼必达请求：带运力参数中的 token
 */
@Data
public class BaseRequest {
    private String token;

    /**
     * Reads the token once, so a later change to the isv's token is not seen. A null isv throws
     * NullPointerException. The explicit constructor also means Lombok adds no no-argument
     * constructor.
     */
    public BaseRequest(PinBiDaIsv isv) {
        this.token = isv.getToken();
    }
}
