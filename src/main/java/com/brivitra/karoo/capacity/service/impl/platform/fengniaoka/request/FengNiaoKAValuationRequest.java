/*
 * Holds the body of an order price-estimate request as a plain bean: Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString, and the class has no logic of its own. Each
 * field carries both a Jackson @JsonProperty and a fastjson @JSONField with the same snake_case
 * key, so the JSON names match whichever of the two libraries serializes or parses it. Money
 * fields are whole cents held in Long, times are Long timestamps, and the receiver position is a
 * longitude/latitude pair of Doubles. All fields are wrapper types, so any field left unset stays
 * null rather than zero.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

/**
 * When a field is added, both annotations need the same name; if they differ, Jackson and fastjson
 * would write different keys for that field. goodsItemList is a raw List, so the element objects
 * the caller puts in decide the shape of goods_item_list in the output, and Lombok's equals and
 * hashCode compare every field, that list included.
 */
@Data
public class FengNiaoKAValuationRequest {

    /**
     * 第三方订单号
     */
    @JsonProperty("partner_order_code")
    @JSONField(name="partner_order_code")
    private String partnerOrderCode;

    /**
     * 商家第三方的编码
     * */
    @JsonProperty("out_shop_code")
    @JSONField(name="out_shop_code")
    private String outShopCode;
    /**
     * 蜂鸟平台的店铺编码
     */
    @JsonProperty("chain_store_id")
    @JSONField(name="chain_store_id")
    private Long chainStoreId;


    /**
     * 订单来源
     */
    @JsonProperty("order_source")
    @JSONField(name="order_source")
    private Integer orderSource;

    /**
     * 商品服务 ID
     */
    @JsonProperty("service_goods_id")
    @JSONField(name="service_goods_id")
    private Integer serviceGoodsId;

    /**
     * 基础商品 ID
     */
    @JsonProperty("base_goods_id")
    @JSONField(name="base_goods_id")
    private Integer baseGoodsId;

    /**
     * 预约送 ID
     */
    @JsonProperty("order_type")
    @JSONField(name="order_type")
    private Integer orderType;


    /**
     * 要求收货时间
     */
    @JsonProperty("require_receive_time")
    @JSONField(name="require_receive_time")
    private Long requireReceiveTime;


    /**
     * 第三方订单下单时间 时间戳
     */
    @JsonProperty("order_add_time")
    @JSONField(name="order_add_time")
    private Long orderAddTime;

    /**
     * 是否使用优惠券
     */
    @JsonProperty("use_coupon")
    @JSONField(name="use_coupon")
    private Integer useCoupon;
    /*
    * 预计取货时间的时间戳
    * */
    @JsonProperty("expect_fetch_time")
    @JSONField(name="expect_fetch_time")
    private Long expectFetchTime;

    /*
    * 取货地址
    * */
    @JsonProperty("transport_address")
    @JSONField(name="transport_address")
    private String transportAddress;

    /**
     * 1: 百度 2：高德
     */
    @JsonProperty("position_source")
    @JSONField(name="position_source")
    private Integer positionSource;

    /**
     * 收货地址
     * */
    @JsonProperty("receiver_address")
    @JSONField(name="receiver_address")
    private String receiverAddress;

    /**
     * 收货地址坐标 - 经度
     */
    @JsonProperty("receiver_longitude")
    @JSONField(name="receiver_longitude")
    private Double receiverLongitude;

    /**
     * 收货地址坐标 - 纬度
     */
    @JsonProperty("receiver_latitude")
    @JSONField(name="receiver_latitude")
    private Double receiverLatitude;


    /**
     * 商品总金额(单位:分)
     * */
    @JsonProperty("goods_total_amount_cent")
    @JSONField(name="goods_total_amount_cent")
    private Long goodsTotalAmountCent;

    /**
     * 实际支付(单位:分)
     * */
    @JsonProperty("goods_actual_amount_cent")
    @JSONField(name="goods_actual_amount_cent")
    private Long goodsActualAmountCent;

    /*
    * 	打赏金额(单位:分)
    * */
    @JsonProperty("order_tip_amount_cent")
    @JSONField(name="order_tip_amount_cent")
    private Long orderTipAmountCent;

    /**
     * 	重量
     * */
    @JsonProperty("goods_weight")
    @JSONField(name="goods_weight")
    private Double goodsWeight;

    /**
     * 	商品数量
     * */
    @JsonProperty("goods_count")
    @JSONField(name="goods_count")
    private Integer goodsCount;

    /**
     * 商品列表
     * */
    @JsonProperty("goods_item_list")
    @JSONField(name="goods_item_list")
    private List goodsItemList;
}
