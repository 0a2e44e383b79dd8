/*
 * Models the typed result of a seller transportation confirm push, mapping snake_case JSON keys
 * onto its fields through fastjson while taking the common envelope fields from DianwodaResponse.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString for the four fields declared here.
 */
@Data
public class DianwodaSellerTransportationConfirmResultResponse extends DianwodaResponse {
    /**
     * 码 1: 审单异常，当content中只有这个码时，表示整个订单审核失败
     * 1000: 通过
     * 1001: 手机号错误
     * 1002: 坐标超出运营区域
     * 1003: 距离过大
     * 1004: 订单重复
     * 1005: 订单异常
     */
    @JSONField(name = "content")
    private DianwodaSellerDeliveryAuditResult content;

    /**
     * 本次推送的发单次数
     */
    @JSONField(name = "deliver_times")
    private Integer deliverTimes;

    /**
     * 消息通道的唯一ID
     */
    @JSONField(name = "msg_id")
    private String msgId;

    /**
     * 推送时间戳， 单位：毫秒
     */
    @JSONField(name = "pub_time")
    private Long pubTime;
}
