package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Description:
 * 点我达-加小费响应参数
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DianwodaOrderTipResponse extends DianwodaResponse{
}
