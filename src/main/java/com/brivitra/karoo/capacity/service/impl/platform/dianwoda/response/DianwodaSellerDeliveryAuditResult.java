/*
 * Wraps delivery audit results that are read from JSON as a list under the key
 * delivery_audit_result.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request.DianwodaSellerConfirmResult;
import lombok.Data;

import java.util.List;

@Data
public class DianwodaSellerDeliveryAuditResult {

    /**
     * This list stays null when the key is absent from the parsed JSON.
     */
    @JSONField(name = "delivery_audit_result")
    private List<DianwodaSellerConfirmResult> deliveryAuditResult;
}
