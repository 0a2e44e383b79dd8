/*
 * Lombok data holder extending Isv with four string settings: appkey, host, secret and
 * subBrandCode.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

@Data
public class MeituanFeiSuDaIsv extends Isv {
    private String appkey;
    private String host;
    private String secret;
    private String subBrandCode;
}
