/*
 * Maps coupon card batch rows through MyBatis-Plus. On top of the inherited single-table CRUD
 * methods, it adds a paged, filtered batch listing and a count.
 */
package com.brivitra.karoo.coupon.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.model.CouponCardBatchListQuery;

import java.util.List;

public interface CouponCardBatchMapper extends BaseMapper<CouponCardBatch> {
    List<CouponCardBatch> queryCouponCardBatchList(Page<CouponCardBatch> page, CouponCardBatchListQuery couponCardBatchListQuery);
    Integer countNums();
}
