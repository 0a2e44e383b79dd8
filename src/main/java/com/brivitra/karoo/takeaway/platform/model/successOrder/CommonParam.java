package com.brivitra.karoo.takeaway.platform.model.successOrder;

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
    //外卖平台的店铺号
    private String outStoreId;
    //上下文用户id
    private Long customerId;
    //外卖平台的订单号
    private String outOrderNumber;

}
