/*
 * Describes one create-order call to the 365 platform. Its fields hold sender, receiver, goods,
 * cost and coupon data, and the JSONField names map them to the platform's parameter names.
 * getBusinessParam flattens the fields into a "key=value&key=value" string, getApiMethodName gives
 * the endpoint path, and getResponseClass names the type the reply is read into.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response.ThreeSixFiveCreateOrderResponse;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * 365叫货 下单
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ThreeSixFiveCreateOrderRequest extends ThreeSixFiveBaseRequest implements ThreeSixFiveRequest<ThreeSixFiveCreateOrderResponse>{

    private String user365Id;
    private String token;

    /**
     * 预计揽货时间
     */
    @JSONField(name = "appointmentTime")
    private String expectedPickupTime;

    @JSONField(name = "orderNote")
    private String note;
    private String goodsName;
    private String goodsWeight;

    @JSONField(name = "senderName")
    private String sendName;

    @JSONField(name = "senderPhone")
    private String sendPhone;

    @JSONField(name = "senderAddress")
    private String sendAddress;

    private String senderAddressDetail;

    /**
     * Sender and receiver coordinates go out as the platform's ...AddressLon and ...AddressLat
     * names.
     */
    @JSONField(name = "senderAddressLon")
    private String sendLng;

    @JSONField(name = "senderAddressLat")
    private String sendLat;

    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String receiverAddressDetail;
    @JSONField(name = "receiverAddressLon")
    private String receiverLng;
    @JSONField(name = "receiverAddressLat")
    private String receiverLat;
    private String transportation;

    @JSONField(name = "totalCost")
    private String valuationInfo;

    private String agentAmount;
    private String couponId;
    private String couponType;
    private String couponAccount;

    @JSONField(name = "tpOrderId")
    private String orderNo;

    @Override
    public String getApiMethodName() {
        return "/api/createOrder.do";
    }

    @Override
    public String getBusinessParam() {
        // Serializing to JSON and parsing back into a Map applies the JSONField renames, and
        // fastjson by default leaves out null fields, so unset fields are not sent.
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(this), Map.class);
        // Map.toString gives "{k1=v1, k2=v2}"; swapping ", " for "&" and dropping the braces turns
        // it into "k1=v1&k2=v2".
        String result = map.toString().replaceAll(", ", "&")
                .replace("{", "").replaceAll("}", "").trim();
        return result;
    }

    @Override
    public Class<ThreeSixFiveCreateOrderResponse> getResponseClass() {
        return ThreeSixFiveCreateOrderResponse.class;
    }
}
