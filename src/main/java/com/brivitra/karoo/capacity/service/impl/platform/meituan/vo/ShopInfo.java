/*
 * Lombok data holder for a shop id and status; fastjson binds shopId to the JSON key shop_id.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.vo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 门店信息
 */
@Data
public class ShopInfo {
    @JSONField(name = "shop_id")
    private String shopId;
    private Integer status;
}
