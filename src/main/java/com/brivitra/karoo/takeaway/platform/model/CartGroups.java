/*
 * One named group of an order's items, holding its list of GoodsDetail.
 */
package com.brivitra.karoo.takeaway.platform.model;

import java.util.List;

import lombok.Data;

/**
 * 订单商品分组（口袋）
 */
@Data
public class CartGroups {

    private String name;
    private List<GoodsDetail> goodsDetailList;
}
