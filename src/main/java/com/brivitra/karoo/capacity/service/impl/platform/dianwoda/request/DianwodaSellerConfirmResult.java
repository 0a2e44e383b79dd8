/*
 * Binds the fastjson keys seller_id and audit_result to a seller id and its audit result, both
 * kept as strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 商家运力确认结果
 */
@Data
public class DianwodaSellerConfirmResult {

    @JSONField(name = "seller_id")
    private String sellerId;

    @JSONField(name = "audit_result")
    private String auditResult;
}
