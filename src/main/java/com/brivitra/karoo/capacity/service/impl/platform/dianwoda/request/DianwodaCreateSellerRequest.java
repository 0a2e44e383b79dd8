/*
 * Sends several sellers in one call. Each element of sellers is a single-seller onboarding object,
 * so it keeps that class's snake_case keys inside the list. The reply is read into the same
 * response type that the single-seller call uses.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaCreateSellerAuditResponse;
import lombok.Data;

import java.util.List;

/**
 * 批量添加卖家
 *
 */
@Data
public class DianwodaCreateSellerRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaCreateSellerAuditResponse> {

    /**
     * 批量上传的商户
     */
    private List<DianwodaCreateSellerAuditRequest> sellers;

    /**
     * 获取自定义API方法
     */
    @Override
    public String getApiMethodName() {
        return "dianwoda.seller.batch-create";
    }

    /**
     * 获取基于自定义方法的业务参数json字符串
     */
    @Override
    public String getBusinessParam() {
        return JSON.toJSONString(this);
    }

    /**
     * 获取响应类型
     */
    @Override
    public Class<DianwodaCreateSellerAuditResponse> getResponseClass() {
        return DianwodaCreateSellerAuditResponse.class;
    }

}
