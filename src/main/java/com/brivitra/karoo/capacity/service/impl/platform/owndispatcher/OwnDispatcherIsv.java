/*
 * Holds the dispatcher host and merchant secret; equals and hashCode compare only these two
 * fields, not the inherited Isv fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class OwnDispatcherIsv extends Isv {

    /** 私有化骑手平台地址 */
    private String host;
    /** 商户授权码（getUserSecret 取得） */
    private String secret;
}
