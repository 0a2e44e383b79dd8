/*
 * Order-completed event: the raw message string plus the enum of the platform that sent it.
 */
package com.brivitra.karoo.takeaway.platform.model;

import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;

import lombok.Data;

/**
 * 外卖平台订单完成事件
 */
@Data
public class OrderSuccessCommand {

    private String message;
    private DeliveryDemandPlatformEnum platformEnum;
}
