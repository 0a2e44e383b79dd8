/*
 * Base for order views: the platform id, the order source code, and the platform's raw order
 * message as a string.
 */
package com.brivitra.karoo.takeaway.model;

import lombok.Data;

/**
 * 外卖订单 VO 基类：平台与原始报文
 */
@Data
public class OrderOneBaseVO {

    private Long deliveryDemandPlatformId;
    private Integer orderSource;
    /** 平台原始订单报文 */
    private String data;
}
