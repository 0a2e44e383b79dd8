package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 保价信息
 *
 */
@Data
public class Insured {
    // 费用
    @JSONField(name = "fee")
    private Integer fee;

    // 声明价值
    @JSONField(name = "declared_price")
    private Integer declaredPrice;
}
