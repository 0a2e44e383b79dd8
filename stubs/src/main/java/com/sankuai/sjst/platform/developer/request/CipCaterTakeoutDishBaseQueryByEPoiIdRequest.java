// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.request;

import com.sankuai.sjst.platform.developer.domain.RequestDomain;
import java.util.HashMap;
import java.util.Map;

public class CipCaterTakeoutDishBaseQueryByEPoiIdRequest extends CipCaterStringPairRequest {
    private String ePoiId;

    public CipCaterTakeoutDishBaseQueryByEPoiIdRequest() {
        this.url = RequestDomain.preUrl.getValue() + "/waimai/dish/queryBaseListByEPoiId";
    }

    public void setePoiId(String ePoiId) {
        this.ePoiId = ePoiId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ePoiId", ePoiId == null ? null : String.valueOf(ePoiId));
        return params;
    }
}
