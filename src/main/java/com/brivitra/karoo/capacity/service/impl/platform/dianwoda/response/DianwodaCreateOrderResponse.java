package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 创建配送订单返回结果
 *
 **/
@Data
public class DianwodaCreateOrderResponse extends DianwodaResponse{

    /**
     * 点我达单号
     */
    @JSONField(name = "dwd_order_id")
    private String dwdOrderId;
    
}
