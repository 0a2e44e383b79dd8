/*
 * Carries every input for placing one delivery order with a transport capacity: sender, receiver,
 * goods, price, tip, timing and the platform routing. Each field is a plain nullable value set
 * through Lombok-generated setters, and nothing in the class checks it. Any required-field rules
 * or format rules (coordinates and city codes held as strings) must therefore be enforced wherever
 * the command is built or consumed.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityFlagEnum;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * Lombok generates a getter and setter for each field, plus toString, equals and hashCode across
 * all of them. Equality uses BigDecimal.equals, which also compares scale, so two commands with
 * tip 5.0 and 5.00 are not equal. Because hashCode covers mutable fields, changing a command after
 * putting it in a hash-based collection will break lookups.
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
public class CapacityCreateOrderCommand {

    /**
     * 运力id
     */
    private Long capacityId;

    /**
     * 本地订单标签
     */
    private CapacityFlagEnum flagEnum;

    /**
     * 本地代运单号，即后续回调通知的订单号
     */
    private String orderNo;

    /**
     * 配送平台
     */
    private DeliveryDemandPlatformEnum deliveryDemandPlatformEnum;

    /**
     * 外部平台订单id（第三方点餐平台，如美团点餐、饿了么点餐等平台订单id）
     */
    private String outOrderId;


    /**
     * 本地商户id
     */
    private Long storeId;


    /**
     * 本地商户编号
     */
    private String storeNo;


    /**
     * 客户id
     */
    private Long customerId;

    /**
     * 订单配送服务代码
     */
    private String deliveryServiceCode;

    /**
     * 收件人姓名
     */
    private String receiverName;

    /**
     * 收件人地址
     */
    private String receiverAddress;

    /**
     * 收件人手机号
     */
    private String receiverPhone;

    /**
     * 收件人地址经度
     */
    private String receiverLng;

    /**
     * 收件人地址纬度
     */
    private String receiverLat;

    /**
     * 寄件人姓名
     */
    private String sendName;

    /**
     * 寄件人地址
     */
    private String sendAddress;

    /**
     * 寄件人手机号
     */
    private String sendPhone;

    /**
     * 寄件人地址经度
     */
    private String sendLng;

    /**
     * 寄件人地址纬度
     */
    private String sendLat;

    /**
     * 物品重量，单位：千克
     */
    private Integer goodsWeight;

    /**
     * 物品详情（品名、尺寸等），json字符串
     */
    private String goodsDetail;

    /**
     * 商品在原平台的商品价格，单位：元，精确到小数点后两位
     */
    private BigDecimal originalPrice;

    /**
     * 期望取件时间
     */
    private Long expectedPickupTime;

    /**
     * 期望送达时间
     */
    private Long expectedDeliveryTime;

    /**
     * 备注
     */
    private String note;

    /**
     * 小费，单位：元，精确到小数点后2位
     */
    private BigDecimal tipAmount;

    /**
     * 运力品类id
     */
    private Long categoryId;


    /**
     * 保价信息
     */
    private String valuationInfo;

    /**
     * 发件人城市code
     */
    private String sendCityCode;

    /**
     * 收件人城市code
     */
    private String receiverCityCode;

    /**
     * 发件人城市名称
     */
    private String sendCityName;

    /**
     * 收件人城市名称
     */
    private String receiverCityName;

    /**
     * 取件码
     */
    private String pickUpNumber;

    /**
     * 发件人区域
     */
    private String sendAreaName;

}
