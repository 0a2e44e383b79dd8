package com.brivitra.karoo.capacity.service.impl.platform.pinbida.response;

import lombok.Data;

/**
 * 品必达接口
 *
 */
@Data
public class CancelOrderResponse extends BaseResponse {

}
