/*
 * Extends Isv with string fields for app id, merchant id, secret, an authorization code,
 * settlement model and account id.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

/**
 * 蜂鸟KA 运力参数（capacity.system_param）
 */
@Data
public class FengNiaoKAIsv extends Isv {
    private String appId;
    private String merchantId;
    private String secret;
    /** 商户授权码，换取 token */
    private String code;
    private String settlementModel;
    private String accountId;
}
