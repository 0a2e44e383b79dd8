/*
 * Order detail payload that fastjson writes with snake_case keys, each set by a JSONField
 * annotation, with its per-product entries nested as a list.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Builder;
import lombok.Data;

import java.util.List;

/**
 * Lombok's Builder makes instances through OrderDetail.builder(), which sets only the fields
 * declared here and not those inherited from Request.
 */
@Builder
@Data
public class OrderDetail extends Request {
    @JSONField(name = "total_price")
    private Integer totalPrice;
    @JSONField(name = "product_type")
    private Integer productType;
    @JSONField(name = "weight_gram")
    private Integer weightGram;
    @JSONField(name = "user_money")
    private Integer userMoney;
    @JSONField(name = "shop_money")
    private Integer shopMoney;
    @JSONField(name = "volume_litre")
    private Integer volumeLitre;
    @JSONField(name = "delivery_money")
    private Integer deliveryMoney;
    @JSONField(name = "product_num")
    private Integer productNum;
    @JSONField(name = "product_type_num")
    private Integer productTypeNum;
    /**
     * Each ProductDetail is written as an element of the product_detail JSON array.
     */
    @JSONField(name = "product_detail")
    private List<ProductDetail> productDetail;
}
