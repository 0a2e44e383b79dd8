// Stand-in for the Meituan catering developer SDK (sjst vendor jar, not served): only the members the code calls.
package com.sankuai.sjst.platform.developer.request;

import com.sankuai.sjst.platform.developer.domain.RequestDomain;
import java.util.HashMap;
import java.util.Map;

public class CipCaterTakeoutPoiInfoQueryRequest extends CipCaterStringPairRequest {
    private String ePoiIds;

    public CipCaterTakeoutPoiInfoQueryRequest() {
        this.url = RequestDomain.preUrl.getValue() + "/waimai/poi/queryPoiInfo";
    }

    public void setEPoiIds(String ePoiIds) {
        this.ePoiIds = ePoiIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ePoiIds", ePoiIds == null ? null : String.valueOf(ePoiIds));
        return params;
    }
}
