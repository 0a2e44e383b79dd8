package com.brivitra.karoo.device.model;

import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import lombok.Data;

/**
 * 设备开播报命令
 */
@Data
public class DeviceBroadcastCommand {
    /**
     * 门店ID
     */
    private Long storeId;
    /**
     * 语音播报类型 新订单 取消 待接单 定时 送达
     */
    private AudioBroadcastTypeEnum broadcastTypeEnum;
    /**
     * 播报语音内容
     */
    private String text;
    /**
     * 数据关联ID
     * 订单Id 取消订单记录Id 定时通知Id
     */
    private String originId;
}
