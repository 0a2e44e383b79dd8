/*
 * Holds the itemised delivery-fee breakdown parsed from a JSON response. Each field carries both a
 * Jackson and a fastjson annotation, so either library binds the same snake_case keys, and Lombok
 * generates the accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 配送费价格明细
 */
@Data
public class FengNiaoKAPriceDetail {

    /**
     * Boxed Long, so a key missing from the JSON leaves null rather than 0. Code that adds up the
     * parts must handle null.
     */
    @JsonProperty("start_price_cent")
    @JSONField(name = "start_price_cent")
    private Long startPriceCent;

    @JsonProperty("distance_price_cent")
    @JSONField(name = "distance_price_cent")
    private Long distancePriceCent;

    @JsonProperty("weight_price_cent")
    @JSONField(name = "weight_price_cent")
    private Long weightPriceCent;

    @JsonProperty("time_period_surcharge_cent")
    @JSONField(name = "time_period_surcharge_cent")
    private Long timePeriodSurchargeCent;

    @JsonProperty("temporary_surcharge_cent")
    @JSONField(name = "temporary_surcharge_cent")
    private Long temporarySurchargeCent;

    @JsonProperty("category_surcharge_cent")
    @JSONField(name = "category_surcharge_cent")
    private Long categorySurchargeCent;

    @JsonProperty("order_price_surcharge_cent")
    @JSONField(name = "order_price_surcharge_cent")
    private Long orderPriceSurchargeCent;

    @JsonProperty("pressure_surcharge_cent")
    @JSONField(name = "pressure_surcharge_cent")
    private Long pressureSurchargeCent;

    /**
     * Like every key in this class, it ends in _cent, and the value is a whole number held as
     * Long.
     */
    @JsonProperty("river_crossing_surcharge_cent")
    @JSONField(name = "river_crossing_surcharge_cent")
    private Long riverCrossingSurchargeCent;

}
