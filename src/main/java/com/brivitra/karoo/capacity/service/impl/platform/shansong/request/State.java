package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

/**
 * @desc 重定向回调
 */
@Data
public class State {
    /**
     * 对接的客户端id
     */
    private String clientId;
    /**
     * 商户门店关联id
     */
    private Long storeId;
    /**
     * 商户关联配送能力信息表id
     */
    private Long capacityId;
    /**
     * 顾客id
     */
    private Long customerId;
}
