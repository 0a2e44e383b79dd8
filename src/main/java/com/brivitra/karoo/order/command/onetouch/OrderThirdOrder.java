/*
 * Holds one third-party order as a plain data object: who placed it, delivery and appointment
 * flags, receiver contact and coordinates, times, amounts, goods groups and platform activities.
 * Lombok generates getters, setters, equality over every field, and toString.
 */
package com.brivitra.karoo.order.command.onetouch;

import com.brivitra.karoo.order.command.orderthird.Group;
import com.brivitra.karoo.order.command.orderthird.OrderActivities;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.List;

/**
 * The class-level Lombok annotations also cover the package-private groups and orderActivities
 * fields, so these get public accessors too.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class OrderThirdOrder {

    /**
     * 商户id
     */
    private Long customerId;

    /**
     * The store id and outer order number carry no doc comment; they share names with the fields
     * of OrderOneTouchSendCommand in this package.
     */
    private Long storeId;

    /**
     * The 0/1 flags are boxed Integers, so null means unset. Times stay Strings with no format
     * enforced, and amounts are BigDecimal yuan.
     */
    private String outOrderNumber;

    /**
     *	是否外卖订单 0-非外卖 1-外卖
     */
    private Integer izDelivery;

    /**
     *	期望送达时间
     */
    private String expectedDeliveryTime;

    /**
     *	是否有预约 0-非预约 1-预约
     */
    private Integer izAppointment;

    /**
     *	预约时间
     */
    private String appointmentTime;

    /**
     *	收货人姓名
     */
    private String receiverName;

    /**
     *	收货人电话
     */
    private String receiverPhone;

    /**
     *	收货人地址
     */
    private String receiverAddress;

    /**
     *	收货人地址的经度
     */
    private String receiverLongitude;

    /**
     *	收货人地址的纬度
     */
    private String receiverLatitude;

    /**
     * 备注留言
     */
    private String remark;

    /**
     * 取餐码
     */
    private String pickUpNumber;

    /**
     * 下单时间
     */
    private String orderTime;

    /**
     * 订单总金额 元
     */
    private BigDecimal totalAmount;

    /**
     * 用户付的钱 元
     */
    private BigDecimal originalAmount;

    /**
     * 配送费 元
     */
    private BigDecimal deliverAmount;

    /**
     * 物品 元
     */
    private BigDecimal packageAmount;

    /**
     * 第三方商品信息
     */
    List<Group> groups;

    /**
     * 平台优惠活动列表
     */
    List<OrderActivities> orderActivities;

}
