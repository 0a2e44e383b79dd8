/*
 * Registration request envelope: app id, timestamp and signature around a PandaRegisterDataCommand
 * body.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp.model;

import lombok.Data;

/**
 * 熊猫抓单注册请求
 */
@Data
public class PandaRegisterCommand {

    private String appId;
    private String timestamp;
    private String sign;
    private PandaRegisterDataCommand body;
}
