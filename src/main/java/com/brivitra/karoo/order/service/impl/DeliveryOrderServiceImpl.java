/*
 * Looks up delivery orders through MyBatis-Plus wrappers by customer order number, platform order
 * number or distribution platform id. Every query also requires the iz_usable column to be 2.
 */
package com.brivitra.karoo.order.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.order.entity.DeliveryOrder;
import com.brivitra.karoo.order.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.order.service.IDeliveryOrderService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 配送订单表 服务实现类
 * </p>
 *
 */
@Service
public class DeliveryOrderServiceImpl extends ServiceImpl<DeliveryOrderMapper, DeliveryOrder> implements IDeliveryOrderService {

    @Override
    public List<DeliveryOrder> selectDeliveryOrderByOrderNo(String orderNo) {
        // Uses column-name strings rather than lambdas, so renaming a column means editing these
        // literals by hand.
        QueryWrapper<DeliveryOrder> wrapper = new QueryWrapper<DeliveryOrder>()
                .eq("customer_order_no", orderNo)
                .eq("iz_usable", 2);
        return list(wrapper);
    }

    @Override
    public DeliveryOrder selectDeliveryOrderByOrderNoAndCapacityId(String orderNo, Long capacityId) {
        LambdaQueryWrapper<DeliveryOrder> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(DeliveryOrder::getCustomerOrderNo, orderNo);
        wrapper.eq(DeliveryOrder::getDistributionPlatformId, capacityId);
        wrapper.eq(DeliveryOrder::getIzUsable, 2);
        // getOne throws when several rows match. The catch turns that, or any other error, into a
        // logged null, so callers cannot tell no match from failure.
        try {
            return getOne(wrapper);
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage());
            return null;
        }
    }

    @Override
    public List<DeliveryOrder> selectDeliveryOrderByOrderNoAndFilterPlatOrderNo(String orderNo, String platOrderNo) {
        LambdaQueryWrapper<DeliveryOrder> wrapper = new LambdaQueryWrapper<>();
        // The nested and groups the OR, giving customer order no AND iz_usable AND (plat order no
        // IS NULL OR plat order no <> value). The IS NULL branch is needed because <> never
        // matches a NULL column.
        wrapper.eq(DeliveryOrder::getCustomerOrderNo, orderNo)
                .eq(DeliveryOrder::getIzUsable, 2)
                .and(eq -> eq.isNull(DeliveryOrder::getPlatOrderNo).or().ne(DeliveryOrder::getPlatOrderNo, platOrderNo));
        return list(wrapper);
    }

    @Override
    public DeliveryOrder selectDeliveryOrderByPlatOrderNo(String platOrderNo) {
        QueryWrapper<DeliveryOrder> wrapper = new QueryWrapper<DeliveryOrder>()
                .eq("plat_order_no", platOrderNo)
                .eq("iz_usable", 2);
        // Unlike selectDeliveryOrderByOrderNoAndCapacityId, errors from getOne, including more
        // than one match, reach the caller.
        return this.getOne(wrapper);
    }
}
