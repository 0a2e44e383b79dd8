/*
 * Extends Isv with an app id, secret key and user id, the same three values LocalElemeClient takes
 * in its constructor; equality ignores inherited fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniao;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 蜂鸟即送开放平台参数（运力 system_param）
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class FengNiaoIsv extends Isv {

    private String appId;

    private String secretKey;

    private String userId;
}
