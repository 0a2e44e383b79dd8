package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

/**
 * 取消订单参数
 */
@Data
public class AbortOrderData {
    /**商家订单号*/
    private String issOrderNo;
}
