/*
 * Carries one speaker's number, secret, model, repeat count, broadcast type and substitution text;
 * speech() turns these into the sentence to play.
 */
package com.brivitra.karoo.device.model;

import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import lombok.Data;

/**
 * 单台音响的播报命令
 */
@Data
public class AudioBroadcastCommand {
    /** 设备编号 */
    private String number;
    /** 设备密钥 */
    private String secret;
    /** AudioModelEnum */
    private Integer model;
    /** 播报次数 */
    private Integer count;
    private AudioBroadcastTypeEnum broadcastTypeEnum;
    private String text;

    /** 播报内容：播报类型的文字，{} 替换为 text */
    public String speech() {
        // broadcastTypeEnum must be set or this throws NullPointerException. With text A1, every
        // {} in the template becomes A1.
        return null == text || text.isEmpty() ? broadcastTypeEnum.name : broadcastTypeEnum.name.replace("{}", text);
    }
}
