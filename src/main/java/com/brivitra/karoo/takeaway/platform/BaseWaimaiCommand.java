/*
 * Pairs a raw pushed message string with the enum of the platform that sent it.
 */
package com.brivitra.karoo.takeaway.platform;

import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;

import lombok.Data;

/**
 * 外卖平台推送消息（各平台事件命令的公共形态）
 */
@Data
public class BaseWaimaiCommand {

    private String message;
    private DeliveryDemandPlatformEnum platformEnum;
}
