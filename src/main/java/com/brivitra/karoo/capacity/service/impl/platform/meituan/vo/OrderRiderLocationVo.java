/*
 * Lombok data holder for a rider's integer longitude and latitude.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.vo;

import lombok.Data;

/**
 * 骑手坐标，火星坐标乘以 10^6
 */
@Data
public class OrderRiderLocationVo {
    private Integer lng;
    private Integer lat;
}
