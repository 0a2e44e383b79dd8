// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.request;

import com.sankuai.sjst.platform.developer.domain.RequestDomain;
import java.util.HashMap;
import java.util.Map;

public class CipCaterTakeoutDishMapRequest extends CipCaterStringPairRequest {
    private String dishMappings;
    private String ePoiId;

    public CipCaterTakeoutDishMapRequest() {
        this.url = RequestDomain.preUrl.getValue() + "/waimai/dish/mapping";
    }

    public void setePoiId(String ePoiId) {
        this.ePoiId = ePoiId;
    }

    public void setDishMappings(String dishMappings) {
        this.dishMappings = dishMappings;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ePoiId", ePoiId == null ? null : String.valueOf(ePoiId));
        params.put("dishMappings", dishMappings == null ? null : String.valueOf(dishMappings));
        return params;
    }
}
