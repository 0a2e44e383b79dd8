/*
 * One ordered item: sku id, name, count, BigDecimal price, weight in grams, plus lists of spec and
 * property texts.
 */
package com.brivitra.karoo.takeaway.platform.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 订单商品明细
 */
@Data
public class GoodsDetail {

    private String skuId;
    private String name;
    private Integer num;
    private BigDecimal price;
    /** 重量（克） */
    private Double weight;
    private List<String> specs;
    private List<String> foodPropertys;
}
