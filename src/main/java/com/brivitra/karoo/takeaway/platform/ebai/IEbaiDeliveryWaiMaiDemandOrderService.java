package com.brivitra.karoo.takeaway.platform.ebai;

import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrder;

/**
 * 百度外卖服务
 */
public interface IEbaiDeliveryWaiMaiDemandOrderService {
    /**
     * 获取订单详情
     */
    public MeEleNopDoaApiDtoOrderGetOrder getOrder(String orderId);
}
