package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

/**
 * 订单加价参数
 */
@Data
public class AdditionData {

    /**商家订单号*/
    private String issOrderNo;
    /**加价费用 (单位分)*/
    private Integer additionAmount;
}
