/*
 * Lombok data holder that pairs an order's three identifiers with its integer status and courier
 * contact.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.vo;

import lombok.Data;

/**
 * 订单状态信息
 */
@Data
public class OrderStatusInfo {
    private Long delivery_id;
    private String mt_peisong_id;
    private String order_id;
    private Integer status;
    private String courier_name;
    private String courier_phone;
}
