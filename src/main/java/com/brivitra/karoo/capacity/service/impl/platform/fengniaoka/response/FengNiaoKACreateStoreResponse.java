/*
 * Extends the shared FengNiaoKAResponse base with the chain_store_id value from a store-creation
 * reply.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 创建门店响应
 */
@Data
public class FengNiaoKACreateStoreResponse extends FengNiaoKAResponse {

    /**
     * Held as a String, and left null when the reply has no such key.
     */
    @JsonProperty("chain_store_id")
    @JSONField(name = "chain_store_id")
    private String chainStoreId;
}
