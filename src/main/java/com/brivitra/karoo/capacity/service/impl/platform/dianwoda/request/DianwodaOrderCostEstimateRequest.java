/*
 * Carries the inputs for asking Dianwoda to estimate a delivery fee: store and sender details,
 * receiver location, cargo type and weight, and the reservation flags. Several Java field names
 * differ from the keys they are sent under, because @JSONField maps them to the platform's names.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response.DianwodaOrderCostEstimateResponse;
import lombok.Data;

@Data
/**
 * 点我达费用预估
 */
public class DianwodaOrderCostEstimateRequest extends DianwodaBaseRequest  implements DianwodaRequest<DianwodaOrderCostEstimateResponse> {
    /**
     * 是否预约送达
     */
    @JSONField(name = "order_is_arrive_reserve")
    private Integer orderIsArriveReserve;

    /**
     * 是否预约单
     */
    @JSONField(name = "order_is_reserve")
    private Integer orderIsReserve;

    /**
     * 发单城市编码
     */
    @JSONField(name = "city_code")
    private String sendCityCode;

    /**
     * 商户ID
     */
    @JSONField(name = "seller_id")
    private String shopId;

    /**
     * 商户名称
     */
    @JSONField(name = "seller_name")
    private String storeName;

    /**
     * 发货人电话
     */
    @JSONField(name = "seller_mobile")
    private String sendPhone;

    /**
     * 发货人地址
     */
    @JSONField(name = "seller_address")
    private String sendAddress;

    /**
     * 发货人纬度
     */
    @JSONField(name = "seller_lat")
    private String sendLat;

    /**
     * 发货人经度
     */
    @JSONField(name = "seller_lng")
    private String sendLng;

    /**
     * 收件人地址
     */
    @JSONField(name = "consignee_address")
    private String receiverAddress;

    /**
     * 收货人纬度
     */
    @JSONField(name = "consignee_lat")
    private String receiverLat;

    /**
     * 收货人经度
     */
    @JSONField(name = "consignee_lng")
    private String receiverLng;

    /**
     * 货物类型编码
     */
    @JSONField(name = "cargo_type")
    private String categoryCode;

    /**
     * 货物重量
     */
    @JSONField(name = "cargo_weight")
    private Integer goodsWeight;

    @Override
    public String getApiMethodName() {
        return "dianwoda.order.cost.estimate";
    }

    @Override
    public String getBusinessParam() {
        // For example, shopId is written as seller_id, storeName as seller_name and sendPhone as
        // seller_mobile. The flags and goodsWeight go out as JSON numbers and the coordinates as
        // strings, and under fastjson's default settings any null field is left out.
        return JSON.toJSONString(this);
    }

    @Override
    public Class<DianwodaOrderCostEstimateResponse> getResponseClass() {
        return DianwodaOrderCostEstimateResponse.class;
    }
}
