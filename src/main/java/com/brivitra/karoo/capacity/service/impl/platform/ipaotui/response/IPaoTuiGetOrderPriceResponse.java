/*
 * Pairs the common state and info with data parsed as IPaoTuiGetOrderPriceVo, the same type
 * IPaoTuiAddOrderVo extends.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo.IPaoTuiGetOrderPriceVo;
import lombok.Data;

/**
 * 爱跑腿-获取订单价格响应
 */
@Data
public class IPaoTuiGetOrderPriceResponse extends IPaoTuiResponse {
    private IPaoTuiGetOrderPriceVo data;
}
