/*
 * Extends Isv with string fields for the app id, the app key and the account phone number.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

/**
 * 爱跑腿运力参数（capacity.system_param）
 */
@Data
public class IPaoTuiIsv extends Isv {
    private String appId;
    private String appKey;
    /** 平台账户手机号 */
    private String phone;
}
