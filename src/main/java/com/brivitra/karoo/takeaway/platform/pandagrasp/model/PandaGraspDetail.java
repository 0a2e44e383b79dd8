/*
 * One item row of such an order: cart id, food name, quantity, price, box count, box price, spec
 * and property.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp.model;

import lombok.Data;

/**
 * 熊猫抓单商品明细
 */
@Data
public class PandaGraspDetail {

    private Integer cartId;
    private String foodName;
    private Integer quantity;
    private Double price;
    private Double boxNum;
    private Double boxPrice;
    private String spec;
    private String foodProperty;
}
