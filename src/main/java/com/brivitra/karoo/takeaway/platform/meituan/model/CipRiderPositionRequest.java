/*
 * Carries a self-delivery rider status and position update for one Meituan order as a request for
 * the Meituan developer SDK. The constructor fixes the endpoint and the POST method. getParams
 * turns the fields into the string map that the SDK sends.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import com.sankuai.sjst.platform.developer.domain.RequestDomain;
import com.sankuai.sjst.platform.developer.domain.RequestMethod;
import com.sankuai.sjst.platform.developer.request.CipCaterStringPairRequest;
import lombok.Data;

import java.util.HashMap;
import java.util.Map;

@Data
public class CipRiderPositionRequest extends CipCaterStringPairRequest {

    /**
     * 美团产生的订单号。
     */
    private Long orderId;

    /**
     * 自配送派送单状态。
     * 1：已接单
     * 10：骑手已到店
     * 30：骑手已取货
     * 80：订单已送达
     */
    private Integer logisticsStatus;

    /**
     * 配送的骑手姓名，logisticsStatus = 1时字段不能为空。
     */
    private String courierName;

    /**
     * 配送骑手的联系方式，logisticsStatus = 1时字段不能为空。
     */
    private String courierPhone;

    /**
     * 第三方配送标识
     */
    private Integer thirdLogisticsId;

    /**
     * 骑手坐标纬度，logisticsStatus = 1 时字段不能为空（暂无骑手位置时，可填当前门店的纬度作为骑手位置信息）。
     */
    private String latitude;

    /**
     * 骑手坐标经度，logisticsStatus = 1 时字段不能为空（暂无骑手位置时，可填当前门店的经度作为骑手位置信息）。
     */
    private String longitude;

    public CipRiderPositionRequest(){
        // The endpoint is the SDK's preUrl domain followed by the rider position path, and it is
        // set once for each instance.
        this.url = RequestDomain.preUrl.getValue() + "/waimai/order/riderPosition";
        this.requestMethod = RequestMethod.POST;
    }

    @Override
    public Map<String, String> getParams()  {

        Map<String, String> params = new HashMap<>();
        // Numeric fields become decimal strings, so an orderId of 12345 gives "12345". Unset
        // fields map to null rather than being left out, so all seven keys are always present in
        // the returned map.
        params.put("orderId", orderId != null ? orderId.toString() : null);
        params.put("logisticsStatus", logisticsStatus != null ? String.valueOf(logisticsStatus) : null);
        params.put("courierName", courierName);
        params.put("courierPhone", courierPhone);
        params.put("thirdLogisticsId", thirdLogisticsId != null ? String.valueOf(thirdLogisticsId) : null);
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        return params;
    }
}
