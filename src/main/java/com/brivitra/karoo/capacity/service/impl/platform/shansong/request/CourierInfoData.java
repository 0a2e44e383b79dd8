package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

/**
 * 骑手位置参数
 */
@Data
public class CourierInfoData {
    /**商家订单号*/
    private String issOrderNo;
}
