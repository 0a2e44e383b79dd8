/*
 * Discount activity attached to an order, holding its name and amount.
 */
package com.brivitra.karoo.openapplication.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 优惠活动
 */
@Data
public class OrderActivities {

    private String name;
    private BigDecimal amount;
}
