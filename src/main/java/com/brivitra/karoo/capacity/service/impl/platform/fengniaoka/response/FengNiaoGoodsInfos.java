/*
 * Holds one goods entry read from a FengNiao JSON reply. Each field is bound to its snake_case key
 * by both a Jackson and a fastjson annotation, so either parser fills the same properties, and
 * Lombok @Data supplies the accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class FengNiaoGoodsInfos {

    @JsonProperty("service_goods_id")
    @JSONField(name = "service_goods_id")
    private Long serviceGoodsId;

    /**
     * Stored as an Integer, not a boolean, so the numeric flag is kept as sent and is null when
     * the key is absent.
     */
    @JsonProperty("is_valid")
    @JSONField(name = "is_valid")
    private Integer isValid;

    @JsonProperty("base_goods_id")
    @JSONField(name = "base_goods_id")
    private Long baseGoodsId;

    @JsonProperty("disable_reason")
    @JSONField(name = "disable_reason")
    private String disableReason;

    @JsonProperty("predict_delivery_time")
    @JSONField(name = "predict_delivery_time")
    private Long predictDeliveryTime;

    @JsonProperty("predict_delivery_minutes")
    @JSONField(name = "predict_delivery_minutes")
    private Integer predictDeliveryMinutes;

    @JsonProperty("can_add_tip")
    @JSONField(name = "can_add_tip")
    private Long canAddTip;

    /**
     * Needs no annotation, because the JSON key matches the field name, which both parsers map by
     * default.
     */
    private String slogan;

    @JsonProperty("total_delivery_amount_cent")
    @JSONField(name = "total_delivery_amount_cent")
    private Long totalDeliveryAmountCent;

    @JsonProperty("actual_delivery_amount_cent")
    @JSONField(name = "actual_delivery_amount_cent")
    private Long actualDeliveryAmountCent;

    @JsonProperty("price_detail")
    @JSONField(name = "price_detail")
    private FengNiaoKAPriceDetail priceDetail;

    @JsonProperty("warehouse_id")
    @JSONField(name = "warehouse_id")
    private Long warehouseId;

    @JsonProperty("t_indexid")
    @JSONField(name = "t_indexid")
    private Long tIndexid;
}
