package com.brivitra.karoo.takeaway.model;

import lombok.Data;

/**
 * @Description: 商户端配送平台订单
 */
@Data
public class OrderOneTouchSendCommand {
    // 外部订单编号
    private String outOrderNumber;
    // 平台方编号
    private String deliveryOrderNumber;
    // 配送需求平台
    private Long deliveryDemandPlatform;
    // 门店id
    private Long storeId;
    // 载体id
    private Long customerId;
}
