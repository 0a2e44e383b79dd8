package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.OrderHistory;

/**
 * 订单历史Mapper基础操作接口
 */
public interface OrderHistoryMapper extends BaseMapper<OrderHistory> {

}
