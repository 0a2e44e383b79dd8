package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Description:
 * 点我达应收信息响应
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DianwodaReceiveInfo extends DianwodaResponse {

    /**
     * 配送费，单位分
     */
    @JSONField(name = "delivery_price")
    private Long deliveryPrice;

    /**
     * 小费，单位分
     */
    @JSONField(name = "tip_price")
    private Long tipPrice;

    /**
     * 气象费，单位分
     */
    @JSONField(name = "weather_price")
    private Long weatherPrice;

    /**
     * 短信费用，单位分
     */
    @JSONField(name = "sms_price")
    private Long smsPrice;
}
