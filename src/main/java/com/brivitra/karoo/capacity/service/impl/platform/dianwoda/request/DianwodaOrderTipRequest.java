/*
 * Carries a tip increase for one merchant order: callers set the order id and tip, then read the
 * remote method name, JSON body and reply type from the three overrides.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaOrderTipResponse;
import lombok.Data;

/**
 * 小费增加请求
 */
@Data
public class DianwodaOrderTipRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaOrderTipResponse> {

    /**
     * 商户订单id
     */
    @JSONField(name = "order_original_id")
    private String orderOriginalId;

    /**
     * 新增小费
     */
    @JSONField(name = "tip")
    private Long tip;

    @Override
    public String getApiMethodName() {
        return "dianwoda.order.tip";
    }

    @Override
    public String getBusinessParam() {
        // Serialized with fastjson, so these fields go out under their @JSONField names,
        // order_original_id and tip.
        return JSON.toJSONString(this);
    }

    @Override
    public Class<DianwodaOrderTipResponse> getResponseClass() {
        return DianwodaOrderTipResponse.class;
    }
}
