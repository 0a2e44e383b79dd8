/*
 * Holds one line item of a MeiTuan takeaway order for fastjson: each @JSONField binds a snake_case
 * key such as box_num to its camelCase field, and Lombok @Data generates the getters, setters,
 * equals and toString.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/*
* 订单详情
* */
@Data
public class MeiTuanWaiMaiOrderDetail {

    @JSONField(name = "app_food_code")
    private String appFoodCode;

    @JSONField(name = "box_num")
    private Float boxNum;

    @JSONField(name = "box_price")
    private Float boxPrice;

    @JSONField(name = "food_name")
    private String foodName;

    private Float price;

    @JSONField(name = "sku_id")
    private String skuId;

    private Integer quantity;

    private String unit;

    @JSONField(name = "food_discount")
    private Float foodDiscount;

    @JSONField(name = "spec")
    private String spec;


    @JSONField(name = "food_property")
    private String foodProperty;

    private Float foodShareFeeChargeByPoi;

    @JSONField(name = "cart_id")
    private Integer cartId;
}
