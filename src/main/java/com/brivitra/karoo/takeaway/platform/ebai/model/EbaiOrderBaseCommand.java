/*
 * Common fields of pushed platform messages: order id, platform shop id, and a cancel type and
 * reason as strings.
 */
package com.brivitra.karoo.takeaway.platform.ebai.model;

import lombok.Data;

/**
 * 饿百推送消息公共字段
 */
@Data
public class EbaiOrderBaseCommand {

    private String orderId;
    private String platformShopId;
    /** 取消类型 */
    private String type;
    private String reason;
}
