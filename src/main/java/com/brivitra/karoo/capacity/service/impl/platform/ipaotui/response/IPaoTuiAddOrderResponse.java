/*
 * Pairs the common state and info with data parsed as IPaoTuiAddOrderVo, which adds an order id to
 * the price result type.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo.IPaoTuiAddOrderVo;
import lombok.Data;

/**
 * 爱跑腿-发布订单响应
 */
@Data
public class IPaoTuiAddOrderResponse extends IPaoTuiResponse {
    private IPaoTuiAddOrderVo data;
}
