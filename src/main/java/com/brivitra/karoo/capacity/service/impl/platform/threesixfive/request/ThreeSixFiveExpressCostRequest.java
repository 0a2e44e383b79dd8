/*
 * Describes a freight-quote call to the 365 platform, built from the sender and receiver
 * coordinates, weight, transport mode and appointment time. getBusinessParam uses the same
 * JSON-to-Map flattening as the order request to produce "key=value&key=value" parameters.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveExpressCostResponse;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * 365叫货 请求运费
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ThreeSixFiveExpressCostRequest extends ThreeSixFiveBaseRequest implements ThreeSixFiveRequest<ThreeSixFiveExpressCostResponse> {

    private String token;

    /**
     * The coordinates are sent under the platform's ...AddressLon and ...AddressLat names.
     */
    @JSONField(name = "senderAddressLon")
    private String sendLng;

    @JSONField(name = "senderAddressLat")
    private String sendLat;

    @JSONField(name = "receiverAddressLon")
    private String receiverLng;

    @JSONField(name = "receiverAddressLat")
    private String receiverLat;

    private String weight;
    private String transportation;
    private String appointmentTime;

    @Override
    public String getApiMethodName() {
        return "/api/expressCost.do";
    }

    @Override
    public String getBusinessParam() {
        // The JSON round trip applies the renames and leaves out null fields. For example,
        // {token=a, weight=2} becomes "token=a&weight=2".
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(this), Map.class);
        String result = map.toString().replaceAll(", ", "&")
                .replace("{", "").replaceAll("}", "").trim();
        return result;
    }

    @Override
    public Class<ThreeSixFiveExpressCostResponse> getResponseClass() {
        return ThreeSixFiveExpressCostResponse.class;
    }
}
