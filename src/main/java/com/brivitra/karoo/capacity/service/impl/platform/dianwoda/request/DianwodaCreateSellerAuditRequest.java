/*
 * Describes a merchant onboarding call to the Dianwoda platform. A caller fills the seller fields,
 * and the request client then reads the operation name, the business JSON and the response class
 * from it. Each field is sent under the snake_case key given by its @JSONField, while remark keeps
 * its own name.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaCreateSellerAuditResponse;
import lombok.Data;

/**
 * 点我达商户入驻
 *
 */
@Data
public class DianwodaCreateSellerAuditRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaCreateSellerAuditResponse> {

    /**
     * 商户城市码
     */
    @JSONField(name = "city_code")
    private String cityCode;

    /**
     * 商户id
     */
    @JSONField(name = "seller_id")
    private String sellerId;

    /**
     * 商户名称
     */
    @JSONField(name = "seller_name")
    private String sellerName;

    /**
     * 商户手机号
     */
    @JSONField(name = "seller_mobile")
    private String sellerMobile;

    /**
     * 商户经度
     */
    @JSONField(name = "seller_lng")
    private String sellerLng;

    /**
     * 商户纬度
     */
    @JSONField(name = "seller_lat")
    private String sellerLat;

    /**
     * 商户地址
     */
    @JSONField(name = "seller_address")
    private String sellerAddress;

    /**
     * 期望激活时间
     */
    @JSONField(name = "expect_active_time")
    private String expectActiveTime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 获取自定义API方法
     */
    @Override
    public String getApiMethodName() {
        // Remote operation that this payload is sent to; the batch create request reuses this same
        // field set for its list elements but calls a different operation.
        return "dianwoda.seller.transportation.confirm";
    }

    /**
     * 获取基于自定义方法的业务参数json字符串
     */
    @Override
    public String getBusinessParam() {
        // fastjson builds the string from the Lombok getters and names each key by its @JSONField,
        // so sellerMobile comes out as seller_mobile.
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
