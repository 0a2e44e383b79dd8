/*
 * Response body for an order-detail request, adding a Data payload to the fields inherited from
 * IPaoTuiResponse.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo.IPaoTuiGetOrderInfoVo;
import lombok.Data;

/**
 * @ClassName IPaoTuiGetOrderInfoResponse
 * @Description 我取货获取订单详情响应
 **/
@Data
public class IPaoTuiGetOrderInfoResponse extends IPaoTuiResponse{

    private IPaoTuiGetOrderInfoVo Data;
}
