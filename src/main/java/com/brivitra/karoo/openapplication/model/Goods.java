/*
 * Goods line of an order: name, quantity, price, weight and a list of name/value pairs held in the
 * nested Spec type.
 */
package com.brivitra.karoo.openapplication.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 商品
 */
@Data
public class Goods {

    private String name;
    private Integer quantity;
    private BigDecimal price;
    private Integer goodsWeight;
    private List<Spec> specs;

    @Data
    public static class Spec {
        private String name;
        private String value;
    }
}
