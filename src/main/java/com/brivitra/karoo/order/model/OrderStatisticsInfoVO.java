/*
 * Order count, amount total and last send time.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * orderNum and totalAmount start at zero, not null; lastSendOrder stays null until set.
 */
@Data
public class OrderStatisticsInfoVO {
    /**
     * 订单数
     */
    private Integer orderNum = 0;

    /**
     * 订单总金额
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;

    /**
     * 最后发单时间
     */
    private Date lastSendOrder;
}
