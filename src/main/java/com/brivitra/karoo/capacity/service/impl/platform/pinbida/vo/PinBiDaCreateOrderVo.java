/*
 * Holds the 品必达 create-order response: the new order's order_id, as a String, and order_sn.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

/**
 * 品必达 创建订单出参
 */
@SuppressWarnings("AlibabaPojoMustOverrideToString")
@Data
public class PinBiDaCreateOrderVo {

    private String order_id;
    private String order_sn;


}
