package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 获取配送价格Response
 *
 **/
@Data
public class OwnDispatcherDeliveryPriceResponse {


    /**
     * 订单总金额
     */
    @JSONField(name = "total_price")
    @JsonProperty("total_price")
    private String totalPrice;

    /**
     * 距离
     */
    private String distance;

    /**
     * 起步价
     */
    private String init;

    /**
     * 溢价
     */
    private String premium;

    /**
     * 夜间费用
     */
    @JSONField(name = "night_price")
    @JsonProperty("night_price")
    private String nightPrice;

    /**
     * 里程价格
     */
    @JSONField(name = "mileage_price")
    @JsonProperty("mileage_price")
    private String mileagePrice;

}
