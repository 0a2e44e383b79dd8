/*
 * Developer parameters held in the capacity system_param. dev_id is an Integer, like the devId
 * that HttpUtil.post takes. isPersonDirect uses the same 0/1 codes as PersonDirectEnum.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 顺丰同城开发者参数（运力 system_param）
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ShunFengIsv extends Isv {

    private Integer dev_id;

    private String dev_key;

    /**
     * 签约时的顺丰店铺ID
     */
    private String shop_id;

    /**
     * 是否专人直送 1:是
     */
    private Integer isPersonDirect;
}
