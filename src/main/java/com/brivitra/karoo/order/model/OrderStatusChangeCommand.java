package com.brivitra.karoo.order.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 描述：订单状态改变命令
 *
 **/
@Data
public class OrderStatusChangeCommand {
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 订单状态
     */
    private Integer orderStatus;
    /**
     * 配送费
     */
    private BigDecimal deliveryFee;
    /**
     * 配送员
     */
    private String deliveryName;
    /**
     * 配送员电话
     */
    private String deliveryPhone;
    /**
     * 配送员id
     */
    private Long deliveryId;
    /**
     * 第三方平台订单号
     */
    private String platOrderNo;
    /**
     * 取消订单原因
     */
    private String cancelRemark;
    /**
     * 达达取消订单标志
     */
    private boolean dadaCancelOrderFlag;
}
