/*
 * Request object for the platform SDK that posts string pairs to the card query endpoint.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import com.sankuai.sjst.platform.developer.domain.RequestDomain;
import com.sankuai.sjst.platform.developer.domain.RequestMethod;
import com.sankuai.sjst.platform.developer.request.CipCaterStringPairRequest;

/**
 * 美团外卖：查询门店安心卡信息
 */
public class CipNgCardQueryRequest extends CipCaterStringPairRequest {

    /**
     * Builds the full URL by adding the card query path to the SDK's preUrl domain, and fixes the
     * method to POST.
     */
    public CipNgCardQueryRequest() {
        this.url = RequestDomain.preUrl.getValue() + "/waimai/ng/card/query";
        this.requestMethod = RequestMethod.POST;
    }
}
