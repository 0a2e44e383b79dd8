/*
 * Account balance query request: its three fields become the business JSON under snake_case keys,
 * and it supplies the API method name and the response class to parse into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaAccountBalanceResponse;
import lombok.Data;

/**
 * dianwoda.account-balance.query-账户余额查询 请求类
 */
@Data
public class DianwodaAccountBalanceRequest extends DianwodaBaseRequest implements DianwodaRequest<DianwodaAccountBalanceResponse> {

    /**
     * 账户类型
     */
    @JSONField(name = "account_type")
    private String accountType;

    /**
     * 账户城市
     */
    @JSONField(name = "city_code")
    private String cityCode;

    /**
     * 商户id
     */
    @JSONField(name = "seller_id")
    private String sellerId;
 
	@Override
	public String getApiMethodName() {
		return "dianwoda.account-balance.query";
	}

	@Override
	public String getBusinessParam() {
		// fastjson omits null fields, so with only sellerId set to "S1" this yields
		// {"seller_id":"S1"}; the base class marks the getter-backed properties as not serialized,
		// which keeps them out of the JSON.
		return JSON.toJSONString(this);
	}

	@Override
	public Class<DianwodaAccountBalanceResponse> getResponseClass() {
		return DianwodaAccountBalanceResponse.class;
	}

}
