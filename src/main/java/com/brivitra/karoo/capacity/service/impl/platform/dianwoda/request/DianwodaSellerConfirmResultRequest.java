/*
 * Reports a merchant's delivery audit results for one seller and city; the result list and the two
 * ids are serialized into one JSON body for the confirm-result method, and the reply is parsed
 * into the typed response.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaSellerConfirmResultResponse;
import lombok.Data;

import java.util.List;

/**
 * 商家审核结果信息上报请求
 */
@Data
public class DianwodaSellerConfirmResultRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaSellerConfirmResultResponse> {

    /**
     * 配送审核结果
     */
    @JSONField(name = "delivery_audit_result")
    private List<DianwodaSellerConfirmResult> deliveryAuditResult;

    /**
     * 商户所在城市
     */
    @JSONField(name = "city_code")
    private String cityCode;

    /**
     * 商家 id
     */
    @JSONField(name = "seller_id")
    private String sellerId;

    @Override
    public String getApiMethodName() {
        return "dianwoda.seller.transportation.confirm-result";
    }

    @Override
    public String getBusinessParam() {
        // The list is written as a JSON array under delivery_audit_result, with fastjson
        // serializing each entry in turn.
        return JSON.toJSONString(this);
    }

    @Override
    public Class<DianwodaSellerConfirmResultResponse> getResponseClass() {
        return DianwodaSellerConfirmResultResponse.class;
    }
}
