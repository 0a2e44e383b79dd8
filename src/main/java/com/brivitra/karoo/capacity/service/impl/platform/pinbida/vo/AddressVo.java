/*
 * Start or end point of an order: contact name, mobile, address text and coordinates, all kept as
 * strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

/**
 * 拼必达 订单起终点地址
 */
@Data
public class AddressVo {
    private String name;
    private String mobile;
    private String address;
    private String lng;
    private String lat;
}
