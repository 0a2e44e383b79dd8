package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 订单费用预估返回结果
 *
 **/
@Data
public class DianwodaOrderCostEstimateResponse extends DianwodaResponse{

    /**
     * 总费用
     */
    @JSONField(name = "total_price")
    private Long totalPrice;

}
