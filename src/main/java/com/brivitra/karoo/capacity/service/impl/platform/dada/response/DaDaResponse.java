/*
 * Generic reply envelope with status, code, message and a typed result.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.response;

import lombok.Data;

@Data
public class DaDaResponse<T> {

    private String status;
    private String code;
    private String msg;
    private T result;

    /**
     * True only when status is exactly the lowercase word success; a null status gives false.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }
}
