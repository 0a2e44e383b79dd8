package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.OrderThird;

/**
 * <p>
 * 第三方平台订单 Mapper 接口
 * </p>
 *
 */
public interface OrderThirdMapper extends BaseMapper<OrderThird> {

}
