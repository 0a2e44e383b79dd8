package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

import lombok.Data;

/**
 * 爱跑腿公共响应：state 为 Success 表示成功，info 为说明
 */
@Data
public class IPaoTuiResponse {
    private String state;
    private String info;
}
