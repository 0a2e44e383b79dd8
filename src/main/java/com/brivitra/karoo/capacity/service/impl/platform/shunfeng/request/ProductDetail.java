package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Builder;
import lombok.Data;

/**
 * 详情列表参数
 */
@Data
@Builder
public class ProductDetail extends Request {

    /**
     * 商品名
     */
    @JSONField(name = "product_name")
    private String productName;

    /**
     * 商品id
     */
    @JSONField(name = "product_id")
    private Integer productId;

    /**
     * 商品数量
     */
    @JSONField(name = "product_num")
    private Integer productNum;

    /**
     * 商品价格, 单位:分 (废弃)
     */
    @JSONField(name = "product_price")
    private Integer productPrice;

    /**
     * 商品单位 (废弃)
     */
    @JSONField(name = "product_unit")
    private String productUnit;

    /**
     * 商品备注 (废弃)
     */
    @JSONField(name = "product_remark")
    private String productRemark;

    /**
     * 物品详情
     */
    @JSONField(name = "item_detail")
    private String itemDetail;
}
