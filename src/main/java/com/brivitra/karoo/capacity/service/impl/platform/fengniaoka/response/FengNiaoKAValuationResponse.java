/*
 * Adds a distance and a list of goods entries, read from goods_infos, to the common reply fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;

/**
 * 预下单（询价）响应
 */
@Data
public class FengNiaoKAValuationResponse extends FengNiaoKAResponse {
    /** 配送距离（米） */
    private Long distance;
    @JSONField(name = "goods_infos")
    private List<FengNiaoGoodsInfos> goodsInfos;
}
