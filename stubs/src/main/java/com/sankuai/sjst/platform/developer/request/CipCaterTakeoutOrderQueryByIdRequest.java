// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.request;

import com.sankuai.sjst.platform.developer.domain.RequestDomain;
import java.util.HashMap;
import java.util.Map;

public class CipCaterTakeoutOrderQueryByIdRequest extends CipCaterStringPairRequest {
    private Long orderId;

    public CipCaterTakeoutOrderQueryByIdRequest() {
        this.url = RequestDomain.preUrl.getValue() + "/waimai/order/queryById";
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId == null ? null : String.valueOf(orderId));
        return params;
    }
}
