package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 查询账户余额
 * Response
 */
@Data
public class FengNiaoKAQueryAccountResponse extends FengNiaoKAResponse {

    /** 账户余额 */
    @JsonProperty("balance_amount_cent")
    @JSONField(name = "balance_amount_cent")
    private String balanceAmountCent;

    /** 账户冻结余额 */
    @JsonProperty("frozen_balance_amount_cent")
    @JSONField(name = "frozen_balance_amount_cent")
    private String frozenBalanceAmountCent;

    /** 账户状态 */
    @JsonProperty("balance_status")
    @JSONField(name = "balance_status")
    private String balanceStatus;

}
