package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class PreCreateOrderRequest extends Request {

    /**
     * 开发者ID
     */
    @JSONField(name = "dev_id")
    private Integer devId;

    /**
     * 店铺ID，对应顺丰仓ID
     * 只读取字母、数字、中划线
     */
    @JSONField(name = "shop_id")
    private String shopId;

    /**
     * 用户收货地址经度
     * 只读取字母、数字、点、中划线
     */
    @JSONField(name = "user_lng")
    private String userLng;

    /**
     * 用户收货地址纬度
     * 只读取字母、数字、点、中划线
     */
    @JSONField(name = "user_lat")
    private String userLat;

    /**
     * 用户收货地址
     * 长度[1, 160]
     */
    @JSONField(name = "user_address")
    private String userAddress;

    /**
     * 城市名称
     * 长度[1, 15]
     */
    @JSONField(name = "city_name")
    private String cityName;

    /**
     * 预估商品重量，超重的影响是否能够配送或者称重
     * 取值{0: 1kg以下, 1: 1-3kg, 2: 3-7kg, 3:7-10kg, 4:10kg以上}
     */
    @JSONField(name = "weight")
    private Integer weight;

    /**
     * 物品类型
     * 1:日用品(京东专区) 3:食物(京东专区)
     */
    @JSONField(name = "product_type")
    private Integer productType;

    /**
     * 是否预约单
     * 0:非预约 1:预约
     */
    @JSONField(name = "is_appoint")
    private Integer isAppoint;

    /**
     * 预约单类型
     * 0:无预约 5:三小时预约 8:一小时预约
     */
    @JSONField(name = "appoint_type")
    private Integer appointType;

    /**
     * 要求达成时间, 时间戳 毫秒
     * 长度[10, 15]
     */
    @JSONField(name = "expect_time")
    private Long expectTime;

    /**
     * 预计取货时间, 时间戳 毫秒, 为0或当前时间的后10分钟
     * 长度[10, 15]
     */
    @JSONField(name = "expect_pickup_time")
    private Long expectPickUpTime;

    /**
     * 支付类型
     * 当pay_type为2时，必须传gratuity_fee
     * 0:寄付 2:到付
     */
    @JSONField(name = "pay_type")
    private Integer payType;

    /**
     * 是否需要保价
     * 0:不需要 1:需要
     */
    @JSONField(name = "is_insured")
    private Integer isInsured;

    /**
     * 保价金额（单位:分）
     * [100, 15万]超出范围自动不保价
     */
    private Integer declared_value;

    /**
     * 是否人身险
     * 0:不需要 1:需要
     */
    @JSONField(name = "is_person_direct")
    private Integer isPersonDirect;

    /**
     * 当pay_type为到付时进行传值
     * 到付情景下小费不用再传
     */
    @JSONField(name = "gratuity_fee")
    private Integer gratuityFee;

    /**
     * 车型
     * 17:小面 18:中面 21:5米8
     */
    @JSONField(name = "vehicle")
    private Integer vehicle;

    /**
     * 推送时间, 时间戳(毫秒)
     */
    @JSONField(name = "push_time")
    private Long pushTime;

    /**
     * 是否往返件
     * 0:普通件
     */
    @JSONField(name = "return_flag")
    private Integer returnFlag;

    /**
     * 商家信息
     * {@link Shop}
     * 不能为空
     */
    @JSONField(name = "shop")
    private Shop shop;

    /**
     * 订单金额，单位为现金分。用户支付的金额，含运费。
     * [0, 15万], 超出范围后自动赋值0
     */
    @JSONField(name = "total_price")
    private Integer totalPrice;
}
