/*
 * Lombok data holder for three order identifiers, with snake_case field names.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.vo;

import lombok.Data;

/**
 * 订单号信息
 */
@Data
public class OrderIdInfo {
    private Long delivery_id;
    private String mt_peisong_id;
    private String order_id;
}
