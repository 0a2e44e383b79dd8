/*
 * Order cancel request: the original order id, cancel type and reason become the business JSON
 * under snake_case keys, alongside the API method name and the response class to parse into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaCancelOrderResponse;
import lombok.Data;

/**
 * dianwoda.order.cancel-订单取消 请求类
 */
@Data
public class DianwodaCancelOrderRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaCancelOrderResponse> {

    /**
     * 原始订单号
     */
    @JSONField(name = "order_original_id")
    private String orderOriginalId;

    /**
     * 取消类型
     */
    @JSONField(name = "cancel_type")
    private Integer cancelType;

    /**
     * 取消理由
     */
    @JSONField(name = "cancel_reason")
    private String cancelReason;

	@Override
	public String getApiMethodName() {
		return "dianwoda.order.cancel";
	}

	@Override
	public String getBusinessParam() {
		// Null fields are skipped by fastjson, so cancelType 1 with order id "A1" and no reason
		// gives {"cancel_type":1,"order_original_id":"A1"}.
		return JSON.toJSONString(this);
	}

	@Override
	public Class<DianwodaCancelOrderResponse> getResponseClass() {
		return DianwodaCancelOrderResponse.class;
	}

}
