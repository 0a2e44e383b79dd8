/*
 * Adds a password and the notify and redirect URLs to the common fields; SignerUtil.signer
 * includes each of them whenever it is non-empty.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿-绑定商家账户
 */
@Data
public class IPaoTuiBindUserRequest extends IPaoTuiRequest {
    private String password;
    @JSONField(name = "notify_url")
    private String notifyUrl;
    @JSONField(name = "redirect_url")
    private String redirectUrl;
}
