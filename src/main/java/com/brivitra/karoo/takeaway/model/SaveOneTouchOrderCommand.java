/*
 * Gathers everything needed to save a one-touch order in one mutable object: the ids tying it to
 * customer, store and delivery platform, the goods details and timing, and complete sender and
 * receiver addresses. Lombok @Data supplies accessors and, with no constructor declared, a
 * no-argument constructor.
 */
package com.brivitra.karoo.takeaway.model;

import com.brivitra.karoo.customer.entity.CustomerAddress;
import lombok.Data;

import java.util.Date;

@Data
public class SaveOneTouchOrderCommand {

    /**
     * 客户Id
     */
    private Long customerId;

    /**
     * 商户平台第三方订单号/什么APP的订单
     */
    private String outOrderId;

    /**
     * 物品类型ID
     */
    private Long goodsTypeId;

    /**
     * 重量
     */
    private Integer weight;

    /**
     * 预约时间
     */
    private Date appointmentTime;

    /**
     * 物品描述
     */
    private String remark;

    /**
     * 门店ID
     */
    private Long storeId;

    /**
     * 配送需求平台ID
     */
    private Long deliveryDemandPlatformId;

    /**
     * 取货码
     */
    private String pickUpNumber;

    /**
     * 发货地址（发货人地址）
     */
    private CustomerAddress sendAddressInfo;

    /**
     * 收货地址（收货人地址）
     */
    private CustomerAddress receiveAddressInfo;


    /**
     * 订单类型
     */
    private Integer model;

}
