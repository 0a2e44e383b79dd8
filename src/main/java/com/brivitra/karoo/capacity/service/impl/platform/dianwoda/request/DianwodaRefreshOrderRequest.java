/*
 * Queries one order by its merchant order id; the overrides give the query method name, a JSON
 * body built from this object and the class the reply is parsed into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaRefreshOrderResponse;
import lombok.Data;

/**
 * 订单查询请求
 */
@Data
public class DianwodaRefreshOrderRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaRefreshOrderResponse> {

    /**
     * 商户订单号ID
     */
    @JSONField(name = "order_original_id")
    private String orderOriginalId;

    @Override
    public String getApiMethodName() {
        return "dianwoda.order.query";
    }

    @Override
    public String getBusinessParam() {
        // Under fastjson's default settings, a null orderOriginalId is left out of the JSON rather
        // than written as null.
        return JSON.toJSONString(this);
    }

    @Override
    public Class<DianwodaRefreshOrderResponse> getResponseClass() {
        return DianwodaRefreshOrderResponse.class;
    }
}
