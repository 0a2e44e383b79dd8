package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.OrderDispatchSequence;

/**
 * 配送出队表 Mapper 接口
 *
 */
public interface OrderDispatchSequenceMapper extends BaseMapper<OrderDispatchSequence> {

}
