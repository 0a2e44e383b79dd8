/*
 * Rider-position request adding no fields of its own; it carries just the base-class state built
 * from the isv.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.request;

import com.brivitra.karoo.capacity.service.impl.platform.pinbida.PinBiDaIsv;
import lombok.Data;

/**
 * 获取骑手位置请求参数
 */
@Data
public class RiderpositionRequest extends BaseRequest {
    public RiderpositionRequest(PinBiDaIsv isv) {
        super(isv);
    }


}
