package com.brivitra.karoo.takeaway.model;

import lombok.Data;

/**
 * 配送平台列表页查询类
 */
@Data
public class DeliveryDemandPlatformListQuery {

    /**
     *   门店ID  (品牌id)
     */
    private String storeId;

    /**
     * 品牌名称
     */
    private String storeName;

    /**
     * 联系手机号
     */
    private String phoneNumber;

    /**
     * 配送平台id
     */
    private Long platformId;

    /**
     * 服务商联系手机号
     */
    private String agentPhone;


}
