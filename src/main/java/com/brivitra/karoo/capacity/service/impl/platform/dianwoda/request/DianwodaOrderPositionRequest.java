/*
 * Asks Dianwoda for the current position of the courier on one order, sending only the order id
 * and reading the reply as the position response type.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaOrderPositionResponse;
import lombok.Data;

/**
 * 查询配送员位置信息接口
 */
@Data
public class DianwodaOrderPositionRequest extends DianwodaBaseRequest  implements DianwodaRequest<DianwodaOrderPositionResponse> {
    /**
     * 订单号
     */
    @JSONField(name = "order_original_id")
    private String orderOriginalId;

    @Override
    public String getApiMethodName() {
        return "dianwoda.order.position.query";
    }

    @Override
    public String getBusinessParam() {
        // The id set on this object is sent under the order_original_id key.
        return JSON.toJSONString(this);
    }

    @Override
    public Class<DianwodaOrderPositionResponse> getResponseClass() {
        return DianwodaOrderPositionResponse.class;
    }
}
