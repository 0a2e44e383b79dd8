/*
 * Holds one product option from an Eleme product list query, with its availability, failure
 * reason, tip eligibility and suggested rider duration, on top of the base ElemeResponse fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniao.response;

import com.fshows.sdk.ele.api.ElemeResponse;
import lombok.Data;

/**
 * Flags such as valid and ifCanAddtip are Integer, so they stay null when unset.
 */
@Data
public class ElemeQueryProductListResponse extends ElemeResponse {
	
    //产品id
    private Integer productId;
    //产品名称
    private String productName;
    //当前订单是否可以下产品
    private Integer valid;
    //失败原因
    private String invalidReason;
    //是否可以加小费
    private Integer ifCanAddtip;
    //文字提示
    private String message;
    //产品广告位
    private String slogan;
    //关联的运单地图信息
    private Long tIndexid;
    //建议骑手时长
    private Integer predictDuration;
}
