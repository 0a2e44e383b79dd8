package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 查询账号
 */
@Data
public class FengNiaoKAQueryAccountRequest{
    /**
     * 蜂鸟云预分配,商户ID
     */
    @JsonProperty("merchant_id")
    @JSONField(name = "merchant_id")
    private String merchantId;

    /**
     * 全渠道门店ID
     */
    @JsonProperty("chain_store_id")
    @JSONField(name = "chain_store_id")
    private String chainStoreId;

    /**
     * 全渠道门店编码
     */
    @JsonProperty("out_shop_code")
    @JSONField(name = "out_shop_code")
    private String outShopCode;
}
