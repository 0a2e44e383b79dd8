package com.brivitra.karoo.capacity.service.impl.platform.pinbida.request;

import lombok.Data;

/**
 * Unlike the other requests, it has no BaseRequest parent or isv constructor.
 */
@Data
public class GetApiTokenRequest {

    /**
     * 是 平台下发专属高级授权 code (唯一标识)
     */
    private String clientId;

    /**
     * 是 系统门店ID
     */
    private String shopId;

    /**
     * 是 code
     */
    private String response_type;

}
