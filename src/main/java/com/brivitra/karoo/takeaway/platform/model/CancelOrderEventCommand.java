/*
 * Cancel event: the raw message string plus the enum of the platform that sent it.
 */
package com.brivitra.karoo.takeaway.platform.model;

import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;

import lombok.Data;

/**
 * 外卖平台取消订单事件
 */
@Data
public class CancelOrderEventCommand {

    private String message;
    private DeliveryDemandPlatformEnum platformEnum;
}
