/*
 * Extends Isv with an app key, app secret and access token, matching the appkey, appSecret and
 * accessToken parameters of DianwodaClientSigner.sign; equals and hashCode compare only these
 * three fields, not inherited ones.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 点我达开放平台参数（运力 system_param）
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DianwodaIsv extends Isv {

    private String appkey;

    private String appSecret;

    private String accessToken;
}
