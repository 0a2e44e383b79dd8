package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

/**
 * 订单下单参数
 */
@Data
public class OrderPlaceData {
    /**商家订单号*/
    private String issOrderNo;
}
