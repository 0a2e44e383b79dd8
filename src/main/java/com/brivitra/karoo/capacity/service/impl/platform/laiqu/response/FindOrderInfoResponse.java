/*
 * Lombok-generated data holder that extends BaseResponse with a single OrderInfoVo field named
 * orderinfo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.response;

import com.brivitra.karoo.capacity.service.impl.platform.laiqu.vo.OrderInfoVo;
import lombok.Data;

@Data
public class FindOrderInfoResponse extends BaseResponse {

    private OrderInfoVo orderinfo;
}
