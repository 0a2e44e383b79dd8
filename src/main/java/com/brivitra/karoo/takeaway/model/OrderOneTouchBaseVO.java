/*
 * Holds one takeaway order as a plain value object: the platform and store, the recipient's and
 * sender's contact details, the cart groups, prices, timestamps, status and delivery parameters.
 * Lombok's @Data generates getters, setters, equals, hashCode and toString, so the class has no
 * logic of its own. Every field starts null until it is set.
 */
package com.brivitra.karoo.takeaway.model;

import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

import org.jeecg.common.aspect.annotation.Dict;

@Data
public class OrderOneTouchBaseVO {

    private Long id;

    private Long deliveryDemandPlatform;

    private String platformName;

    private String storeName;

    @ApiModelProperty(value = "提货码")
    private String pickUpNumber;

    /**收货人地址*/
    @ApiModelProperty(value = "收货人地址")
    private String recipientAddress;

    /**收货人名称*/
    @ApiModelProperty(value = "收货人名称")
    private String recipientName;

    /**
     * Holds several numbers as a list, unlike receiverPhone further down, which is a single
     * string.
     */
    @ApiModelProperty(value = "收货人电话")
    private List<String> recipientPhone;

    /**备份隐私号*/
    @ApiModelProperty(value = "备份隐私号")
    private List<String> backupRecipientPhone;

    //备注
    @ApiModelProperty(value = "备注")
    private String desc;

    /**
     * No default is assigned, so this list stays null until it is set.
     */
    @ApiModelProperty(value = "商品购物车分组列表")
    private List<CartGroups> cartGroupsList;

    /**金额信息*/
    /** 原价*/
    @ApiModelProperty(value = "原价")
    private BigDecimal originalPrice;

    /** 用户实付价*/
    @ApiModelProperty(value = "用户实付价")
    private BigDecimal totalPrice;

    /**订单状态、时间*/
    @ApiModelProperty(value = "下单时间")
    private Long orderTime;

    @ApiModelProperty(value = "接单时间")
    private Long receiveTime;

    @ApiModelProperty(value = "发配送时间")
    private Long sendTime;

    @ApiModelProperty(value = "预计送达时间")
    private Long expectedDeliveryTime;

    @ApiModelProperty(value = "完成时间")
    private Long endTime;

    @Dict(dicCode ="order_one_touch_send_status")
    @ApiModelProperty(value = "状态；0：待接单；1：待发配送；2：配送中；3：已完成；4：已取消")
    private Integer status;

    @ApiModelProperty(value = "外卖平台订单号")
    private String outOrderNumber;

    @ApiModelProperty(value = "商标")
    private String image;

    private Integer izDelivery;

    /**
     * 发件人信息
     */
    @ApiModelProperty(value = "发件信息")
    private AddressQuery sendAddressQuery;

    /**
     * 收件人信息
     */
    @ApiModelProperty(value = "收件信息")
    private AddressQuery shippingAddressQuery;

    /**
     * 发件人姓名
     */
    @ApiModelProperty(value = "发件人姓名")
    private String sendName;

    /**
     * 用户ID
     */
    @ApiModelProperty(value = "用户ID")
    private Long customerId;

    /**
     * 门店ID
     */
    @ApiModelProperty(value = "门店ID")
    private Long storeId;

    /**
     * 收件人电话
     */
    @ApiModelProperty(value = "收件人电话")
    private String receiverPhone;
    /**
     * 发件人地址
     */
    @ApiModelProperty(value = "发件人地址")
    private String sendAddress;
    /**
     * 发件人门牌号
     */
    @ApiModelProperty(value = "发件人门牌号")
    private String sendHouseNum;
    /**
     * 发件人电话
     */
    @ApiModelProperty(value = "发件人电话")
    private String sendPhone;

    /**物品id*/
    @ApiModelProperty(value = "物品ID")
    private Long categoryId;

    @ApiModelProperty(value = "物品名称")
    private String categoryName;

    /**
     * Weight is a whole number of grams, so fractions of a gram cannot be stored.
     */
    @ApiModelProperty(value = "重量(g)")
    private Integer goodsWeight;

    @ApiModelProperty(value = "上门时间/预约时间")
    private Long expectedPickupTime;

    /**
     * BigDecimal keeps the tip, given in yuan, free of floating-point rounding, as with
     * originalPrice and totalPrice.
     */
    @ApiModelProperty(value = "加小费字段，加小费，精确到元")
    private BigDecimal tipAmount;

    /**发件地址城市名称*/
    @ApiModelProperty(value = "发货城市名")
    private String sendCityName;

    /**收货地址城市名称*/
    @ApiModelProperty(value = "收货城市名")
    private String receiverCityName;
}
