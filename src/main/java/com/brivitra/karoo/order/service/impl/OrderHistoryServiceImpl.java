/*
 * Spring bean backing IOrderHistoryService; all of its behaviour comes from MyBatis-Plus
 * ServiceImpl, which works through OrderHistoryMapper.
 */
package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.order.entity.OrderHistory;
import com.brivitra.karoo.order.mapper.OrderHistoryMapper;
import com.brivitra.karoo.order.service.IOrderHistoryService;
import org.springframework.stereotype.Service;

@Service
public class OrderHistoryServiceImpl extends ServiceImpl<OrderHistoryMapper, OrderHistory> implements IOrderHistoryService {
}
