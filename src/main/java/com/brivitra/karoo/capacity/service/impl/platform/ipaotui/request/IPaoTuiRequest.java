/*
 * Holds the fields every request shares; SignerUtil.signer sorts them together with subclass
 * fields and skips signature, so signature can be set last.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿公共请求参数
 */
@Data
public class IPaoTuiRequest {
    @JSONField(name = "app_id")
    private String appId;
    private String phone;
    private String timestamp;
    private String signature;
}
