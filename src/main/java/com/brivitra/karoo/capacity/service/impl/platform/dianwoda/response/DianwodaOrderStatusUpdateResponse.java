/*
 * Carries an order status push message, which fastjson maps from snake_case JSON keys onto the
 * fields below.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equals and hashCode compare only the four fields declared here and ignore
 * inherited ones.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DianwodaOrderStatusUpdateResponse extends DianwodaResponse {

    /**
     * 推送次数
     */
    @JSONField(name = "deliver_times")
    private String deliverTimes;

    /**
     * 推送消息id
     */
    @JSONField(name = "msg_id")
    private String msgId;

    /**
     * 消息发送时间
     */
    @JSONField(name = "pub_time")
    private Long pubTime;

    /**
     * 消息内容
     */
    @JSONField(name = "content")
    private DianwodaOrderStatusContent content;
}
