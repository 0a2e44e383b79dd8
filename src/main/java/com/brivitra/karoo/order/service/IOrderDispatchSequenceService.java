package com.brivitra.karoo.order.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.order.entity.OrderDispatchSequence;

/**
 * 配送出队表 服务类
 *
 */
public interface IOrderDispatchSequenceService extends IService<OrderDispatchSequence> {
    //根据配送单id查询排序号
    public OrderDispatchSequence selectByDeliveryId(Long id);
}
