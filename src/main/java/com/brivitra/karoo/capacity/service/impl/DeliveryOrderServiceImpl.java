/*
 * Looks up delivery orders by customer order number or by platform order number. Every query is
 * restricted to rows whose iz_usable column equals 2.
 */
package com.brivitra.karoo.capacity.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.DeliveryOrder;
import com.brivitra.karoo.capacity.mapper.DeliveryOrderMapper;
import com.brivitra.karoo.capacity.service.IDeliveryOrderService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class DeliveryOrderServiceImpl extends ServiceImpl<DeliveryOrderMapper, DeliveryOrder> implements IDeliveryOrderService{

    @Override
    public List<DeliveryOrder> selectDeliveryOrderByOrderNo(String orderNo) {

        // This uses raw column names, so renaming customer_order_no or iz_usable in the table must
        // be mirrored here.
        QueryWrapper<DeliveryOrder> queryWrapper
                = new QueryWrapper<DeliveryOrder>()
                .eq("customer_order_no",orderNo)
                .eq("iz_usable",2);

        return this.list(queryWrapper);
    }

    /**
     * getOne throws when more than one row matches. That exception is caught here, logged, and
     * turned into null, so null means either no match or several matches.
     */
    @Override
    public DeliveryOrder selectDeliveryOrderByOrderNoAndCapacityId(String orderNo, Long capacityId) {
        LambdaQueryWrapper<DeliveryOrder> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(DeliveryOrder::getCustomerOrderNo,orderNo);
        // The given capacityId is compared against the distribution platform id column.
        queryWrapper.eq(DeliveryOrder::getDistributionPlatformId,capacityId);
        queryWrapper.eq(DeliveryOrder::getIzUsable,2);
        try {
            return getOne(queryWrapper);
        }catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage());
        }
        return null;
    }

    @Override
    public List<DeliveryOrder> selectDeliveryOrderByOrderNoAndFilterPlatOrderNo(String orderNo,
            String platOrderNo) {
        // The or branch is wrapped in and so the iz_usable filter applies to both alternatives.
        // The isNull part is needed because a SQL not-equal test never matches NULL. For rows with
        // plat_order_no null, P1 and P2 and platOrderNo P1, the null and P2 rows are returned.
        LambdaQueryWrapper<DeliveryOrder> queryWrapper
                = new LambdaQueryWrapper<DeliveryOrder>()
                .eq(DeliveryOrder::getCustomerOrderNo,orderNo)
                .eq(DeliveryOrder::getIzUsable,2)
                .and(eq->eq.isNull(DeliveryOrder::getPlatOrderNo)
                        .or()
                        .ne(DeliveryOrder::getPlatOrderNo,platOrderNo));
        return this.list(queryWrapper);
    }

    @Override
    public DeliveryOrder selectDeliveryOrderByPlatOrderNo(String platOrderNo) {
        QueryWrapper<DeliveryOrder> queryWrapper = new QueryWrapper<DeliveryOrder>()
                .eq("plat_order_no",platOrderNo)
                .eq("iz_usable",2);
        // Here nothing catches the exception getOne raises on several matches, so it reaches the
        // caller; no match returns null.
        return getOne(queryWrapper);
    }

}
