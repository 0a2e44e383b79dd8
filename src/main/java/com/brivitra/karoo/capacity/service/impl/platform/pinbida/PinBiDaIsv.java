/*
 * Platform parameters; the token becomes the clientId in the store authorization link.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

/**
 * 拼必达运力参数（capacity.system_param）
 */
@Data
public class PinBiDaIsv extends Isv {
    private String token;
}
