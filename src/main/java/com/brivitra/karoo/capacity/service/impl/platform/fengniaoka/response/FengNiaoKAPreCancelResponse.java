package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 预取消订单
 * Response
 */
@Data
public class FengNiaoKAPreCancelResponse extends FengNiaoKAResponse {

    /** 实际取消费用（分） */
    @JsonProperty("actual_cancel_cost_cent")
    @JSONField(name = "actual_cancel_cost_cent")
    private Long actualCancelCostCent;
}
