/*
 * Order-received event: the raw message string plus the enum of the platform that sent it.
 */
package com.brivitra.karoo.takeaway.platform.model;

import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;

import lombok.Data;

/**
 * 外卖平台接单事件
 */
@Data
public class ReceiveOrderEventCommand {

    private String message;
    private DeliveryDemandPlatformEnum platformEnum;
}
