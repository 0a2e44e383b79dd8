package com.brivitra.karoo.device.model;

import lombok.Data;

/**
 * 易联云 语音类接口 返回对象
 */
@Data
public class YlySetVoiceResponse {

    /** 返回参数 语音播报接口唯一标识 */
    private String aid;

}
