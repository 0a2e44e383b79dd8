/*
 * Plain data holder for an order's refreshed state: its number, amount paid, status enum, operator
 * name and phone, a tip-display flag and a discount. Lombok's @Data generates getters, setters,
 * equals, hashCode and toString, so the class has no logic of its own.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class RefreshOrderStatusVo {

    /**
     * 订单编号
     */
    private String orderNo;

    /**
     * 实付
     */
    private BigDecimal orderAmount;

    /**
     * 订单状态
     */
    private CustomerOrderStatusEnum orderStatus;

    /**
     * 操作人姓名
     */
    private String operatorName;

    /**
     * 操作人号码
     */
    private String operatorPhone;

    /**
     * 是否添加小费
     */
    private Integer showAddTip;

    /**
     * 折扣
     */
    private BigDecimal discountAmount;
}
