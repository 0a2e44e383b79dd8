/*
 * Holds the three store-lookup identifiers, which Jackson and fastjson both serialize under the
 * same snake_case keys; Lombok's @Data generates the accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 查询门店信息
 */
@Data
public class FengNiaoKAQueryStoreRequest {

    /**
     * Each field carries both annotations, so the two libraries write the same JSON key.
     */
    @JsonProperty("merchant_id")
    @JSONField(name = "merchant_id")
    private String merchantId;

    @JsonProperty("chain_store_id")
    @JSONField(name = "chain_store_id")
    private String chainStoreId;

    @JsonProperty("out_shop_code")
    @JSONField(name = "out_shop_code")
    private String outShopCode;
}
