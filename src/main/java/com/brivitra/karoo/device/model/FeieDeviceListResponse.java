package com.brivitra.karoo.device.model;

import lombok.Data;

/**
 * 飞蛾接口响应：ret 为 0 表示成功，data 为结果（状态文字或 ok/no 列表的 JSON）
 */
@Data
public class FeieDeviceListResponse {

    private String msg;
    private Integer ret;
    private String data;
    private Integer serverExecutedTime;
    private String number;
}
