/*
 * Looks up the dispatch sequence record for one delivery platform, using the MyBatis-Plus query
 * methods this service inherits.
 */
package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.order.entity.OrderDispatchSequence;
import com.brivitra.karoo.order.mapper.OrderDispatchSequenceMapper;
import com.brivitra.karoo.order.service.IOrderDispatchSequenceService;

import org.springframework.stereotype.Service;

/**
* <p>
* 订单配送序号
* </p>
*
*/
@Service
public class OrderDispatchSequenceServiceImpl extends ServiceImpl<OrderDispatchSequenceMapper, OrderDispatchSequence>
        implements IOrderDispatchSequenceService {

    /**
     * 根据配送平台id获取序号
     *
     * @param distributionPlatformId 配送平台id
     * @return 序号
     */
    @Override
    public OrderDispatchSequence selectByDeliveryId(Long distributionPlatformId) {
        QueryWrapper<OrderDispatchSequence> objectQueryWrapper = new QueryWrapper<>();
        // The filter uses the raw column name, so it must match the table column rather than the
        // entity field.
        objectQueryWrapper.eq("distribution_platform_id", distributionPlatformId);
        // Returns null when no row matches; by MyBatis-Plus default, more than one matching row
        // makes getOne throw.
        return this.getOne(objectQueryWrapper);
    }
}
