package com.brivitra.karoo.capacity.service.impl.platform.laiqu;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

/**
 * 来趣运力参数（capacity.system_param）；账户是门店自己的（自运力绑定参数 "username,secretKey"）
 */
@Data
public class LaiQuIsv extends Isv {
    /** 订单类型 */
    private String orderType;
}
