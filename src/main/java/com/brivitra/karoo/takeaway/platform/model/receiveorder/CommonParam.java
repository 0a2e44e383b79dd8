package com.brivitra.karoo.takeaway.platform.model.receiveorder;

import lombok.Data;

/**
 * @Description 请求通用参数
 */
@Data
public class CommonParam {

    //商户id
    private Long storeId;
    //平台类型id
    private Long deliveryDemandPlatformId;
    //外卖平台的订单号
    private String outOrderNumber;
    //上下文用户id
    private Long customerId;
    //是否自动接单
    private Boolean IzAutomaticReceiveOrder = false;
    //是否自动配送，如果是就发配送单
    private Boolean IzSendOrder = false;

}
