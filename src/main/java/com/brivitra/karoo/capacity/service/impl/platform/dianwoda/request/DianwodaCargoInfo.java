package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.request;

import lombok.Data;

/**
 * 订单商品信息
 */
@Data
public class DianwodaCargoInfo {
}
