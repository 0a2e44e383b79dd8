// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.request;

import com.sankuai.sjst.platform.developer.domain.RequestDomain;
import java.util.HashMap;
import java.util.Map;

public class CipCaterTakeoutDishCatListQueryRequest extends CipCaterStringPairRequest {
    public CipCaterTakeoutDishCatListQueryRequest() {
        this.url = RequestDomain.preUrl.getValue() + "/waimai/dish/queryCatList";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }
}
