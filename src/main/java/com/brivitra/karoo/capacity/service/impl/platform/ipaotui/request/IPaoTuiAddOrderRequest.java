package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿-发布订单：请求Data
 */
@Data
public class IPaoTuiAddOrderRequest extends IPaoTuiRequest {

    /**
     * 发件城市名称
     */
    @JSONField(name = "start_city")
    private String sendCityName;

    /**
     * 发件地址
     */
    @JSONField(name = "start_address")
    private String sendAddress;

    /**
     * 发件经纬度
     */
    @JSONField(name = "start_location")
    private String startLocation;

    /**
     * 收件城市名称
     */
    @JSONField(name = "end_city")
    private String receiverCityName;

    /**
     * 收件地址
     */
    @JSONField(name = "end_address")
    private String receiverAddress;

    /**
     * 收件经纬度
     */
    @JSONField(name = "end_location")
    private String endLocation;

    /**
     * 物品重量
     */
    @JSONField(name = "weight")
    private String goodsWeight;

    /**
     * 发件电话
     */
    @JSONField(name = "send_start_phones")
    private String sendPhone;

    /**
     * 收件电话
     */
    @JSONField(name = "send_finish_key_phones")
    private String receiverPhone;

    /**
     * 收货人姓名
     */
    @JSONField(name = "consignee_name")
    private String receiverName;

    /**
     * 物品名称
     */
    @JSONField(name = "good_info")
    private String categoryName;

    /**
     * 备注
     */
    @JSONField(name = "content")
    private String content;

    /**
     * 第三方订单号
     */
    @JSONField(name = "third_order_id")
    private String orderNo;

    /**
     * 是否使用优惠券
     */
    @JSONField(name = "use_coupon")
    private String useCoupon;

    /**
     * 预计取货时间
     */
    @JSONField(name = "pickup_time")
    private String expectedPickupTime;

}
