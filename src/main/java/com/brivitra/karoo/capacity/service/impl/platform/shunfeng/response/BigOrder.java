/*
 * Maps a JSON object with fee and amount keys to two integers; the field amout is bound to key
 * amount by its JSONField name.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class BigOrder {
    /**
     * fee	大件费
     */
    @JSONField(name = "fee")
    private Integer fee;

    /**
     * amout	超量费
     */
    @JSONField(name = "amount")
    private Integer amout;
}
