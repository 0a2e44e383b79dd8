/*
 * Holds one order record returned by the dispatcher, where fastjson @JSONField and Jackson
 * @JsonProperty map the same snake_case keys so either library reads them alike, and unannotated
 * fields match by their own names.
 */
package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.request.OwnAddress;
import com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.request.OwnOrderRider;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 订单数据
 *
 **/
@Data
public class OwnDispatcherGetOrderResponse {


    /**
     * 订单号
     */
    @JSONField(name = "order_code")
    @JsonProperty("order_code")
    private String order_Code;
    /**
     * 物品
     */
    private String goodsname;
    /**
     * 距离
     */
    private String distance;
    /**
     * 支付金额
     */
    @JSONField(name = "pay_price")
    @JsonProperty("pay_price")
    private String payPrice;
    /**
     * 状态
     */
    private String status;
    /**
     * 下单时间
     */
    private String add_time;
    /**
     * 平台订单号
     */
    private String id;
    /**
     * 配送地址信息
     */
    @JSONField(name = "order_address")
    @JsonProperty("order_address")
    private OwnAddress orderAddress;

    /**
     * Nested rider record read from order_rider, with photos, timestamps, name, phone and latest
     * coordinates.
     */
    @JSONField(name = "order_rider")
    @JsonProperty("order_rider")
    private OwnOrderRider orderRider;


}
