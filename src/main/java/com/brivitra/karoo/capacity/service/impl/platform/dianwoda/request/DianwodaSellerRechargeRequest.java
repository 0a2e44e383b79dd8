/*
 * Asks the platform to recharge a merchant's balance: seller id, merchant serial number, channel,
 * amount and payment result return URL are set on the object, then sent as one JSON body to the
 * recharge method, with the reply parsed into the typed recharge response.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaSellerRechargeResponse;
import lombok.Data;

/**
 * 点我达商户充值请求
 */
@Data
public class DianwodaSellerRechargeRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaSellerRechargeResponse> {

    /**
     * 点我达商户ID
     */
    @JSONField(name = "seller_id")
    private String sellerId;

    /**
     * 商户流水号
     */
    @JSONField(name = "serial_no")
    private String serialNo;

    /**
     * 充值渠道
     */
    @JSONField(name = "recharge_channel")
    private String rechargeChannel;

    /**
     * 充值金额
     */
    @JSONField(name = "amount")
    private Long amount;

    /**
     * 支付结果同步地址
     */
    @JSONField(name = "return_url")
    private String returnUrl;

    @Override
    public String getApiMethodName() {
        return "dianwoda.seller.recharge";
    }

    @Override
    public String getBusinessParam() {
        // fastjson uses the @JSONField names, so the body keys are seller_id, serial_no,
        // recharge_channel, amount and return_url, and the Long amount is written as a plain JSON
        // number.
        return JSON.toJSONString(this);
    }

    @Override
    public Class<DianwodaSellerRechargeResponse> getResponseClass() {
        return DianwodaSellerRechargeResponse.class;
    }
}
