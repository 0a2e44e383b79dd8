/*
 * MyBatis-Plus service contract for coupon card batches. It inherits generic CRUD from IService
 * and adds a paged batch listing, changes to headquarters coupon counts, a count, and a batch
 * lookup by merchant and name.
 */
package com.brivitra.karoo.coupon.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.model.CouponCardBatchListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 优惠券批次表 服务类
 * </p>
 *
 */
public interface ICouponCardBatchService extends IService<CouponCardBatch> {

    /**
     * 查询优惠券批次列表
     * @param page
     * @param couponCardBatchListQuery
     * @return
     */
    IPage<CouponCardBatch> queryCouponCardBatchList(Page<CouponCardBatch> page, CouponCardBatchListQuery couponCardBatchListQuery);

    /**
     * 遍历增加总部优惠券的已领和已生成额度
     * @param userAndIDList
     */
    void addHeadCouponNum(List<Map<String, Integer>> userAndIDList);

    /**
     * Takes the same List<Map<String, Integer>> shape as addHeadCouponNum.
     */
    void cutHeadCouponNum(List<Map<String, Integer>> userAndIDList);

    /**
     * Takes no arguments, so nothing in this signature scopes the count to a merchant or user.
     */
    Integer countNums();

    /**
     * Returns view objects rather than entities, and takes both a merchant id list and a single
     * merchant id next to the name filter.
     */
    List<CouponCardBatchVO> getCouponCardBatch(List<Long> merchantIds, String name, Long merchantId);
}
