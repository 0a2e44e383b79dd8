/*
 * Holds one platform account's settings on top of Isv: host, developer ID, secret and sub-brand
 * code.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

@Data
public class MeituanIsv extends Isv {

    private String host;

    private String developerId;

    private String secret;

    /*子品牌*/
    private String subBrandCode;
}
