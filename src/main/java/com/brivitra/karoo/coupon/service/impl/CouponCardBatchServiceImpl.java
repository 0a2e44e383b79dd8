/*
 * Manages coupon batches (templates). It lists them in pages, counts them, changes each batch's
 * head-quarter stock under a per-batch Redis lock, and decides whether each batch in a set can be
 * used for a given capacity and region. The stock methods read the batch, change the count, check
 * the bound and write it back, all while holding the lock for that batch id. Eligibility combines
 * the capacity record's coupon flag with the batch's capacity link table and region link table.
 * Region links also match through the region service's subtree lookup.
 */
package com.brivitra.karoo.coupon.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.entity.Capacity;
import com.brivitra.karoo.capacity.service.ICapacityService;
import com.brivitra.karoo.contants.YesOrNoEnum;
import com.brivitra.karoo.coupon.entity.CouponCardBatch;
import com.brivitra.karoo.coupon.entity.CouponHasCapacity;
import com.brivitra.karoo.coupon.entity.CouponHasRegion;
import com.brivitra.karoo.coupon.mapper.CouponCardBatchMapper;
import com.brivitra.karoo.coupon.model.CouponCardBatchListQuery;
import com.brivitra.karoo.coupon.model.CouponCardBatchVO;
import com.brivitra.karoo.coupon.service.CouponHasCapacityService;
import com.brivitra.karoo.coupon.service.CouponHasRegionService;
import com.brivitra.karoo.coupon.service.ICouponCardBatchService;
import com.brivitra.karoo.region.service.ILbsRegionService;
import com.brivitra.karoo.util.RedisLockRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.jeecg.common.exception.JeecgBootException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
* @Description: 优惠券模板
*/
@Service
public class CouponCardBatchServiceImpl extends ServiceImpl<CouponCardBatchMapper, CouponCardBatch> implements ICouponCardBatchService {

    @Autowired
    CouponCardBatchMapper mapper;

    @Autowired
    private RedisLockRegistry redisLockRegistry;

    @Autowired
    private CouponHasCapacityService couponHasCapacityService;

    @Autowired
    private CouponHasRegionService couponHasRegionService;

    @Autowired
    private ILbsRegionService lbsRegionService;

    @Autowired
    private ICapacityService capacityService;

    /**
     * Prefix of the per-batch lock key. Batch 42 locks on "CACHE:COUPON:CARD:BATCH:42", so adds
     * and cuts on the same batch share one lock while different batches use separate locks.
     */
    private static final String CACHE_COUPON_CARD_BATCH = "CACHE:COUPON:CARD:BATCH";

    @Override
    public IPage<CouponCardBatch> queryCouponCardBatchList(Page<CouponCardBatch> page, CouponCardBatchListQuery query) {
        // The mapper fills the records from the page and the filter, and the same page object is
        // returned with those records set.
        return page.setRecords(mapper.queryCouponCardBatchList(page, query));
    }

    /**
     * Each map entry pairs a batch id, written as a decimal string, with an amount to add to that
     * batch's head-quarter count. Entries are processed one by one, each under its own lock. A
     * bound failure throws out of the loop, so later entries are not processed.
     */
    @Override
    public void addHeadCouponNum(List<Map<String, Integer>> couponCardBatchAddList) {
        for (Map<String, Integer> batchWithNum : couponCardBatchAddList) {
            Set<String> batchIds = batchWithNum.keySet();
            for (String batchId : batchIds) {
                Lock lock = redisLockRegistry.obtain(CACHE_COUPON_CARD_BATCH + ":" + batchId);
                try {
                    // The read, the bound check and the write all happen while the lock is held,
                    // so a concurrent add or cut on the same key cannot slip in between them.
                    lock.lock();
                    CouponCardBatch cardBatch = this.getById(new Long(batchId));
                    Integer endNums = cardBatch.getHeadQuarterNums() + batchWithNum.get(batchId);
                    // Upper bound: a count of 99990 plus 20 gives 100010, which is rejected and
                    // not written; 99990 plus 9 gives exactly 99999, which is allowed.
                    if (endNums > 99999) {
                        throw new JeecgBootException("优惠券超过最大上限: " + "99999");
                    }
                    cardBatch.setHeadQuarterNums(endNums);
                    mapper.updateById(cardBatch);
                } finally {
                    // Released in finally so the lock is also freed when the bound check throws.
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Mirrors the add method, with the same key format and locking, but it subtracts and rejects
     * any result below zero.
     */
    @Override
    public void cutHeadCouponNum(List<Map<String, Integer>> couponCardBatchCutList) {
        for (Map<String, Integer> batchWithNum : couponCardBatchCutList) {
            Set<String> batchIds = batchWithNum.keySet();
            for (String batchId : batchIds) {
                Lock lock = redisLockRegistry.obtain(CACHE_COUPON_CARD_BATCH + ":" + batchId);
                try {
                    lock.lock();
                    CouponCardBatch cardBatch = this.getById(new Long(batchId));
                    Integer endNums = cardBatch.getHeadQuarterNums() - batchWithNum.get(batchId);
                    // A count of 5 cut by 7 gives -2 and is rejected; 5 cut by 5 gives 0 and is
                    // kept.
                    if (endNums < 0) {
                        throw new JeecgBootException("优惠券不得低于最低数量: " + "0");
                    }
                    cardBatch.setHeadQuarterNums(endNums);
                    mapper.updateById(cardBatch);
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    @Override
    public Integer countNums() {
        return mapper.countNums();
    }

    /**
     * Builds one result per given batch id, in input order, each marked usable or not with a
     * reason text. The capacity and region checks are independent, and an empty link list on
     * either side means that side has no restriction.
     */
    @Override
    public List<CouponCardBatchVO> getCouponCardBatch(List<Long> couponCardBatchIdList, String regionCode, Long capacityId) {

        // A capacity whose coupon flag is anything other than 0 rules out every batch in this
        // call, whatever the batch's own capacity links say.
        boolean capacityIdCanUseCoupon = true;
        if (capacityId != null){
            Capacity capacity = capacityService.getById(capacityId);
            if (capacity.getCanUseCoupon() != 0){
                capacityIdCanUseCoupon = false;
            }
        }
        List<CouponCardBatchVO> couponCardList = new ArrayList<>();

        // Effectively final copy so the lambda below can read it.
        boolean finalCapacityIdCanUseCoupon = capacityIdCanUseCoupon;
        couponCardBatchIdList.forEach(couponCardBatchId ->{

            CouponCardBatch couponCardBatch = this.getById(couponCardBatchId);

            //满足运力
            LambdaQueryWrapper<CouponHasCapacity> couponHasCapacityLambdaQueryWrapper = new LambdaQueryWrapper();
            couponHasCapacityLambdaQueryWrapper.eq(CouponHasCapacity::getCouponBatchId,couponCardBatchId);
            List<CouponHasCapacity> couponHasCapacityList = couponHasCapacityService.list(couponHasCapacityLambdaQueryWrapper);
            boolean capacityMatch = true;
            // Checked only when a capacity id is given and the batch lists capacities. For
            // example, links to capacities 3 and 7 match a capacityId of 7 but not a capacityId of
            // 5.
            if (finalCapacityIdCanUseCoupon && capacityId != null && !CollectionUtils.isEmpty(couponHasCapacityList)){
                capacityMatch = couponHasCapacityList.stream().anyMatch(couponHasCapacity -> couponHasCapacity.getCapacityId().equals(capacityId));
            }

            //满足地区
            LambdaQueryWrapper<CouponHasRegion> couponHasRegionLambdaQueryWrapper = new LambdaQueryWrapper();
            couponHasRegionLambdaQueryWrapper.eq(CouponHasRegion::getCouponBatchId,couponCardBatchId);
            List<CouponHasRegion> couponHasRegionList = couponHasRegionService.list(couponHasRegionLambdaQueryWrapper);
            boolean regionMatch = true;
            // A region link matches when the requested code equals the link's code, or equals any
            // code returned by the subtree lookup for the link's code. One matching link is
            // enough.
            if (regionCode != null && !CollectionUtils.isEmpty(couponHasRegionList)){
                regionMatch = couponHasRegionList.stream().anyMatch(couponHasRegion -> {

                    List<String> juniorTreeByCode = lbsRegionService.getJuniorTreeByCode(couponHasRegion.getCode());
                    return juniorTreeByCode.stream().anyMatch(code -> couponHasRegion.getCode().equals(regionCode) || code.equals(regionCode));
                });
            }

            CouponCardBatchVO couponCardBatchVO = new CouponCardBatchVO();
            couponCardBatchVO.setId(couponCardBatchId);
            couponCardBatchVO.setUseDescrip(couponCardBatch.getUseDescrip());

            // Unusable batches get NO and a message naming each failed check; when both checks
            // fail, the two reasons are joined by 、 after the prefix.
            if (!finalCapacityIdCanUseCoupon || !capacityMatch || !regionMatch){
                couponCardBatchVO.setIzCanUse(YesOrNoEnum.NO.value);
                List<String> canNotUseMessage = new ArrayList<>();
                if (!finalCapacityIdCanUseCoupon || !capacityMatch){
                    canNotUseMessage.add("可用运力不符合");
                }
                if (!regionMatch){
                    canNotUseMessage.add("可用地区不符合");
                }
                couponCardBatchVO.setCanNotUseMessage("本单不可用原因："+ String.join("、", canNotUseMessage));
                couponCardList.add(couponCardBatchVO);
                return;
            }
            // Usable batches carry only the id, the description and the YES flag, with no message.
            couponCardBatchVO.setIzCanUse(YesOrNoEnum.YES.value);
            couponCardList.add(couponCardBatchVO);
        });
        return couponCardList;
    }
}
