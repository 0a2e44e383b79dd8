/*
 * Account credentials, app key, app secret and source id, added to Isv; equals and hashCode ignore
 * the base class fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class DaDaIsv extends Isv {

    private String appKey;
    private String appSecret;
    private String sourceId;
}
