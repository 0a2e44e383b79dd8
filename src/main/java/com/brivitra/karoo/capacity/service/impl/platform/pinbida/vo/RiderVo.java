/*
 * Courier of an order: name, mobile and current coordinates, all kept as strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

/**
 * 拼必达 订单骑手
 */
@Data
public class RiderVo {
    private String name;
    private String mobile;
    private String lng;
    private String lat;
}
