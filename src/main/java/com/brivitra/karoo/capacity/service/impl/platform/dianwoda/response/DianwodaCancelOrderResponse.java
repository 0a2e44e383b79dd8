package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import lombok.Data;

/**
 * 取消订单返回结果
 *
 **/
@Data
public class DianwodaCancelOrderResponse extends DianwodaResponse<DianwodaResponse> {


}
